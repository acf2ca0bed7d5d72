/*
 * Builds a status command that, when executed, sends a fixed series of lines to a command sender,
 * mixing text fetched through the siteN helpers with live values from the engine, validator, ban,
 * state source and timer. Each siteN helper links a call site on first use and caches it in one
 * slot of Linkage.cells. It then invokes that site with an (int, long) pair taken from the static
 * fields. Method a turns such a pair into text by decrypting the matching encryptedStrings entry
 * under a DES key derived from the long and caching the result in decryptedStrings. The static
 * initializer must run first: it sets every index and key field, allocates both string arrays and
 * fills encryptedStrings through initStringTable.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StatusCommand extends BaseCommand {

    /**
     * Fields named siteN hold the int index and long key passed to helper siteN. A Mask field is
     * ANDed into the index, and a KeyA/KeyB pair is XORed into a single key at the call. Fields
     * named lineNArgs give the length of the argument array for the Nth message sent by execute.
     */
    private static int site10Index;
    private static int secondFlag;
    private static long site17KeyB;
    private static int line9Args;
    private static int site15Index;
    private static int stringCount;
    private static long site19KeyB;
    private static long site3KeyA;
    private static long site16Key;
    private static long site5Key;
    private static int site0Index;
    private static int line3Args;
    private static long site19KeyA;
    private static int site6Index;
    private static int site13Mask;
    private static int site21Mask;
    private static int site3Index;
    private static long site7Key;
    private static int site4Index;
    private static int firstFlag;
    private static long site14Key;
    private static long site21Key;
    private static int site13Index;
    private static long site17KeyA;
    private static int site16Mask;
    private static int site17Index;
    private static int site2Mask;
    private static int site18Index;
    private static int site5Index;
    private static int aliasIndex;
    private static int site2Index;
    private static int line4Args;
    private static long site9KeyA;
    private static int line5Args;
    /**
     * Base64 ciphertexts filled by initStringTable and read by a at the same index as
     * decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int line2Args;
    private static long site13Key;
    private static long site20KeyB;
    private static int line8Args;
    private static int line0Args;
    private static long site18KeyB;
    private static long site0KeyB;
    private static int cacheSize;
    private static long site15Key;
    private static long site12Key;
    private static int expectedMode;
    private static int line1Args;
    private static int site20Index;
    /**
     * Field initializers and static blocks run in textual order, so this value is set before the
     * static block starts. Rotating zero by any distance still gives zero.
     */
    private static int site19Index = 0 >>> 225 | 0 << ~225 + 1;
    private static int site7Mask;
    private static long site8KeyA;
    private static long site0KeyA;
    private static long site20KeyA;
    private static int site21Index;
    private static long site4Key;
    private static long site2Key;
    private static int line6Args;
    private static long site18KeyA;
    private static int site9Index;
    private static long keySeed;
    private static long site9KeyB;
    private static long site8KeyB;
    private static int line7Args;
    private static int site14Index;
    private static long site6Key;
    private static String[] decryptedStrings;
    private static int site11Index;
    private static long site1Key;
    private static long site11Key;
    private static int site16Index;
    private static int site10Mask;
    private static long site10Key;
    private static int site12Index;
    private static int site7Index;
    private static int site8Index;
    private static long site3KeyB;
    private static int site1Index;
    private static int aliasCount;

    static {
        // Each KeyA/KeyB pair is only ever used as KeyA ^ KeyB, so changing either half changes
        // the key that site sees.
        site19KeyA = Long.reverse(-4075631447265796234L);
        site19KeyB = Long.reverse(5188146770730811392L);
        // x >>> n | x << -n rotates x right by n bits. An int shift uses only the low five bits of
        // its distance, so 84 acts as 20. The trailing & ~0 ANDs with all ones and changes
        // nothing.
        site20Index = (1048576 >>> 84 | 1048576 << -84) & ~0;
        site20KeyA = Long.reverse(-4075631447265796234L);
        site20KeyB = Long.reverse(5188146770730811392L);
        // Rotating zero gives 0, so firstFlag != 0 is false in the constructor.
        firstFlag = (0 >>> 216 | 0 << -216) & ~0;
        // Integer.reverse moves bit 31 of MIN_VALUE to bit 0, giving 1, so secondFlag != 0 is
        // true.
        secondFlag = Integer.reverse(Integer.MIN_VALUE);
        // aliasCount becomes 1 and aliasIndex becomes reverse(0) = 0, so names() returns a
        // one-element array.
        aliasCount = Integer.reverse(Integer.MIN_VALUE);
        aliasIndex = Integer.reverse(0);
        // ~n + 1 is the two's-complement negation of n, so this form is the same rotation as x <<
        // -n.
        site21Index = (128 >>> 134 | 128 << ~134 + 1) & ~0;
        // Rotating -1, which has all bits set, gives -1, so site21Index & site21Mask equals
        // site21Index.
        site21Mask = -1 >>> 164 | -1 << -164;
        site21Key = Long.reverse(-8110856713389760650L);
        site0Index = Integer.reverse(-1073741824);
        site0KeyA = Long.reverse(-4075631447265796234L);
        site0KeyB = Long.reverse(5188146770730811392L);
        // reverse(0) is 0, so execute sends this message with an empty Object array. The other
        // lineNArgs fields are also reverse or rotation of zero, so they are 0 as well.
        line0Args = Integer.reverse(0);
        site1Index = (65536 >>> 206 | 65536 << -206) & ~0;
        site1Key = Long.reverse(-8110856713389760650L);
        site2Index = 20971520 >>> 150 | 20971520 << -150;
        site2Mask = (-1 >>> 7 | -1 << ~7 + 1) & ~0;
        site2Key = Long.reverse(-8110856713389760650L);
        site3Index = 393216 >>> 16 | 393216 << -16;
        site3KeyA = Long.reverse(-4075631447265796234L);
        site3KeyB = Long.reverse(5188146770730811392L);
        site4Index = (7 >>> 160 | 7 << -160) & ~0;
        site4Key = Long.reverse(-8110856713389760650L);
        site5Index = Integer.reverse(268435456);
        site5Key = Long.reverse(-8110856713389760650L);
        line1Args = 0 >>> 152 | 0 << -152;
        expectedMode = 150994944 >>> 120 | 150994944 << ~120 + 1;
        site6Index = 18 >>> 225 | 18 << -225;
        site6Key = Long.reverse(-8110856713389760650L);
        line2Args = (0 >>> 154 | 0 << ~154 + 1) & ~0;
        site7Index = 40 >>> 130 | 40 << ~130 + 1;
        // Integer.reverse(-1) is still -1, so this mask also leaves its index unchanged.
        site7Mask = Integer.reverse(-1);
        site7Key = Long.reverse(-8110856713389760650L);
        line3Args = Integer.reverse(0);
        site8Index = (176 >>> 132 | 176 << ~132 + 1) & ~0;
        site8KeyA = Long.reverse(-4075631447265796234L);
        site8KeyB = Long.reverse(5188146770730811392L);
        line4Args = (0 >>> 6 | 0 << -6) & ~0;
        site9Index = 100663296 >>> 215 | 100663296 << ~215 + 1;
        site9KeyA = Long.reverse(-4075631447265796234L);
        site9KeyB = Long.reverse(5188146770730811392L);
        site10Index = 6815744 >>> 179 | 6815744 << ~179 + 1;
        site10Mask = Integer.reverse(-1);
        site10Key = Long.reverse(-8110856713389760650L);
        site11Index = Integer.reverse(1879048192);
        site11Key = Long.reverse(-8110856713389760650L);
        line5Args = Integer.reverse(0);
        site12Index = -2147483641 >>> 255 | -2147483641 << -255;
        site12Key = Long.reverse(-8110856713389760650L);
        site13Index = (16384 >>> 138 | 16384 << ~138 + 1) & ~0;
        site13Mask = -1 >>> 150 | -1 << -150;
        site13Key = Long.reverse(-8110856713389760650L);
        site14Index = (17825792 >>> 180 | 17825792 << -180) & ~0;
        site14Key = Long.reverse(-8110856713389760650L);
        line6Args = 0 >>> 0 | 0 << ~0 + 1;
        site15Index = Integer.reverse(1207959552);
        site15Key = Long.reverse(-8110856713389760650L);
        site16Index = Integer.reverse(-939524096);
        site16Mask = Integer.reverse(-1);
        site16Key = Long.reverse(-8110856713389760650L);
        line7Args = Integer.reverse(0);
        site17Index = Integer.reverse(671088640);
        site17KeyA = Long.reverse(-4075631447265796234L);
        site17KeyB = Long.reverse(5188146770730811392L);
        line8Args = 0 >>> 199 | 0 << -199;
        site18Index = Integer.reverse(-1476395008);
        site18KeyA = Long.reverse(-4075631447265796234L);
        site18KeyB = Long.reverse(5188146770730811392L);
        line9Args = 0 >>> 201 | 0 << -201;
        // Both arrays must exist before initStringTable writes into encryptedStrings. a uses the
        // same index in both arrays, so any index it receives must be below both lengths.
        cacheSize = Integer.reverse(1744830464);
        stringCount = -1073741822 >>> 29 | -1073741822 << -29;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStringTable();
    }

    /**
     * Static initialization has already finished when this runs, so site19, site20 and names()
     * find their index and key fields set. site19 and site20 each link their own call site on
     * first use.
     */
    public StatusCommand(AuthContext context) {
      super(context, site19(site19Index, site19KeyA ^ site19KeyB), site20(site20Index, site20KeyA ^ site20KeyB), firstFlag != 0, secondFlag != 0, names());
    }

    /**
     * Builds an array of aliasCount slots and fills only the slot at aliasIndex with site21's
     * text. Any other slot would stay null.
     */
    private static String[] names() {
        String[] ss = new String[aliasCount];
        ss[aliasIndex] = site21(site21Index & site21Mask, site21Key);
        return ss;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long is XORed with 0x12 and with the same constant that initStringTable XORs into
        // keySeed before the key bytes are cut from it.
        long l1 = l ^ 0x12 ^ 0x758d3108470af98cL;
        // A null slot means this index has not been decrypted yet. Once filled, the slot is
        // returned with no cipher work.
        if (decryptedStrings[i] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed cipher or key-factory lookup surfaces as an unchecked RuntimeException,
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65));
            }
            byte[] bs = new byte[8];
            // Splits l1 into eight bytes, most significant first: shifting left by 8*i and then
            // right by 56 keeps byte i counted from the top. For example, 0x0102030405060708L
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            bs[0] = (byte) (int) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes as the key. The IV is eight zero bytes, so
            // the result depends only on the key and the ciphertext.
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8.
            // A wrong key or damaged input makes doFinal throw BadPaddingException or
            // IllegalBlockSizeException to the caller.
            decryptedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Matches bootstrapType: (Lookup, String, MethodType) returning Object. It looks up a static
     * method of this class by name, using a descriptor that StringDecoder7 returns. The handle is
     * adapted with asType to the requested type, so an invokeExact with that type matches the call
     * site's target. Any failure becomes a RuntimeException whose message includes the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StatusCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 41, 65),
                            StatusCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66) + s
                    + StringDecoder7.E("", (byte) 41, 69) + type.toString(), ex);
        }
    }

    /**
     * Derives a key from keySeed in the same byte order as a and initializes a decryption cipher.
     * It then fills encryptedStrings from StringDecoder7. It runs once, from the static
     * initializer.
     */
    private static void initStringTable() {
        try {
            keySeed = 7996689156146073315L;
            long l = keySeed ^ 0x758d3108470af98cL;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The loop bound decides which switch cases run. Each case writes straight into
            // encryptedStrings, with no bounds checks beyond Java's own.
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        // This case writes indices 0 through 21, so encryptedStrings needs at
                        // least 22 slots or the assignment throws ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrow lets checked exceptions out of a static initializer without declaring them.
            // The JVM then wraps any non-Error in ExceptionInInitializerError, and the class fails
            // to load.
            throw rethrow(ex);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts any Throwable
     * without a throws clause. The method never returns; writing throw rethrow(ex) tells the
     * compiler that the caller's path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void execute(CommandSender3 sender, String[] ss) {
        // The elapsed time is read before any message is sent, so the value shown last matches the
        // moment the command started.
        int elapsed = plugin.getTimer().getElapsed();
        Engine engine = plugin.getEngine();
        ResponseValidator validator = engine.getValidator();
        TimedBan ban = engine.getBan();
        StateSource source = plugin.getStateSource();
        // Messages go out in source order. Each siteN call links its call site on first use, so
        // the first run of this method does the most linking work.
        MessageSender.send(sender, site0(site0Index, site0KeyA ^ site0KeyB), new Object[line0Args]);
        // Joins site1 to site3 text with the version, platform and engine description. It then
        // appends site4's text when settings are enabled and site5's text otherwise.
        MessageSender.send(sender, site1(site1Index, site1Key) + plugin.getVersion() + site2(site2Index & site2Mask, site2Key) + plugin.getPlatform() + site3(site3Index, site3KeyA ^ site3KeyB) + engine.getDescription() + (plugin.getSettings().isEnabled() ? site4(site4Index, site4Key) : site5(site5Index, site5Key)), new Object[line1Args]);
        // This line is sent only when the engine's mode equals expectedMode exactly.
        if (plugin.getEngine().getMode() == expectedMode) {
            MessageSender.send(sender, site6(site6Index, site6Key), new Object[line2Args]);
        }
        MessageSender.send(sender, site7(site7Index & site7Mask, site7Key), new Object[line3Args]);
        MessageSender.send(sender, site8(site8Index, site8KeyA ^ site8KeyB), new Object[line4Args]);
        // A null validator selects site11's text alone. Otherwise site10's text is followed by
        // validator.describe().
        MessageSender.send(sender, site9(site9Index, site9KeyA ^ site9KeyB) + (validator != null ? site10(site10Index & site10Mask, site10Key) + validator.describe() : site11(site11Index, site11Key)), new Object[line5Args]);
        // A null ban selects site14's text. Otherwise the ban's duration is formatted by
        // DurationFormatter after site13's text.
        MessageSender.send(sender, site12(site12Index, site12Key) + (ban != null ? site13(site13Index & site13Mask, site13Key) + DurationFormatter.format(ban.getDuration()) : site14(site14Index, site14Key)), new Object[line6Args]);
        // Unlike the validator and ban, source.getCurrent() is used without a null check, so it
        // must return an object here.
        MessageSender.send(sender, site15(site15Index, site15Key) + source.getCurrent().getName() + site16(site16Index & site16Mask, site16Key) + source.getState(), new Object[line7Args]);
        MessageSender.send(sender, site17(site17Index, site17KeyA ^ site17KeyB) + DurationFormatter.format(elapsed), new Object[line8Args]);
        MessageSender.send(sender, site18(site18Index, site18KeyA ^ site18KeyB), new Object[line9Args]);
    }

    /**
     * Uses cell 0. If two threads race, both may build a call site, but keep stores only the
     * first, and both go on to use that stored one.
     */
    private static String site0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are Lookup, name and siteType. Linkage.site checks the returned
                // site's target type against arguments[2], which is siteType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String. The int and long
            // parameters and the String cast supply that type; changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Passes any Throwable from the target through unchanged and unchecked, using the same
            // generic trick as rethrow.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 is shared by every siteN helper, so the bootstrap handle is looked up at most once. A
     * reflective failure is converted by Linkage.failure into a LinkageError so that it can be
     * cached like other linking errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StatusCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes the shape of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each siteN call site must have: (int, long) returning String, matching method a's
     * parameters.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, since cell 1 belongs to the bootstrap handle. From here on, site N uses cell N + 1.
     */
    private static String site1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Its caller ANDs the index with site2Mask before passing it.
     */
    private static String site2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4. Its caller passes site3KeyA ^ site3KeyB as the key.
     */
    private static String site3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5. Chosen by execute when settings are enabled.
     */
    private static String site4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6. The alternative to site4 when settings are disabled.
     */
    private static String site5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Reached only when the engine mode matches expectedMode.
     */
    private static String site6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8. Its index is masked with site7Mask.
     */
    private static String site7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9. Its key is an XOR pair.
     */
    private static String site8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10. Its text starts the validator line.
     */
    private static String site9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. Used only when a validator is present.
     */
    private static String site10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12. Used only when the validator is null.
     */
    private static String site11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. Its text starts the ban line.
     */
    private static String site12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Used only when a ban is present, before its formatted duration.
     */
    private static String site13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15. Used only when the ban is null.
     */
    private static String site14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Its text comes before the current state source's name.
     */
    private static String site15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17. Its text comes between the source name and its state.
     */
    private static String site16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18. Its text comes before the formatted elapsed time.
     */
    private static String site17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19. Sent as the last line of execute.
     */
    private static String site18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. Called from the constructor for the first string given to BaseCommand.
     */
    private static String site19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Called from the constructor for the second string given to BaseCommand.
     */
    private static String site20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22, the last of the 23 cells. Supplies the single entry built by names().
     */
    private static String site21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown.
    private static final class Linkage {
        /**
         * Cell 0 serves site0, cell 1 the bootstrap handle, and cells 2 to 22 serve site1 to
         * site21. Adding a site means growing this length.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only installs into an empty cell, so the first stored value or error
            // wins. Returning cells.get rather than the new object gives every racing thread the
            // same winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on every access, so one linking error makes its
                // site fail for the life of the class.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must return a CallSite whose target type equals the requested type
                // in arguments[2]. Otherwise ClassCastException or WrongMethodTypeException is
                // raised and then wrapped below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Requires a bootstrap with at least two parameters, the first being Lookup. It invokes
         * that bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which casts it to that class.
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

        /**
         * A cause that is already a LinkageError is returned unchanged. Otherwise the checks run
         * in order and a later match replaces an earlier one. For example, NoSuchMethodException
         * yields NoSuchMethodError, and any unmatched type stays IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, and the reflective exception
            // itself otherwise, so the stack trace keeps the underlying failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws its argument as an unchecked T so that callers can write throw pass(x) without a
         * throws clause. It never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
