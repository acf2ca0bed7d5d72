/*
 * Holds a per-locale login message made of two text templates and three integer codes, loaded from
 * a ConfigReader and delivered to a LoginPlayer. load checks and reads keys formed from the locale
 * plus suffixes taken from an encrypted string table, and send fills each template with the
 * player's name and caller arguments before passing them and the codes to connect. The static
 * initializer fills that table once through initStrings, and a(int, long) decrypts an entry on
 * first use and caches it. Every config key, placeholder and label in the class goes through this
 * shared static state.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginMessage {

    /**
     * Starting values for codeA, codeB and codeC, which stay in place when load finds no matching
     * config key.
     */
    private static final int defaultCodeA = Integer.reverse(0);
    private static final int defaultCodeB = Integer.reverse(2013265920);
    private static final int defaultCodeC = Integer.reverse(1610612736);
    /**
     * Each Index/Key pair, with its optional mask, names one table entry: the index, ANDed with an
     * index mask where one exists, selects the slot, and the key, XORed with a key mask where one
     * exists, is the key argument handed to a(int, long).
     */
    private static final int templateAPlaceholderIndex = Integer.reverse(0);
    private static final long templateAPlaceholderKey = Long.reverse(4915802498965307234L);
    private static final int templateBPlaceholderIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final long templateBPlaceholderKey = Long.reverse(3474650618206748514L);
    private static final long templateBPlaceholderKeyMask = Long.reverse(8358680908399640576L);
    /**
     * isActive reads only bit 0 of these two flags, so higher bits have no effect on its result.
     */
    private static final int activeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final int inactiveFlag = Integer.reverse(0);
    /**
     * These shift expressions are constant expressions of the shift operators on the literal, and
     * each yields a fixed index that must stay below decodedCacheSize or a(int, long) throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int templateACheckIndex = (256 >>> 103 | 256 << ~103 + 1) & ~0;
    private static final long templateACheckKey = Long.reverse(3474650618206748514L);
    private static final long templateACheckKeyMask = Long.reverse(8358680908399640576L);
    private static final int templateBCheckIndex = 48 >>> 164 | 48 << ~164 + 1;
    private static final long templateBCheckKey = Long.reverse(3474650618206748514L);
    private static final long templateBCheckKeyMask = Long.reverse(8358680908399640576L);
    private static final int templateAPathIndex = (8 >>> 1 | 8 << ~1 + 1) & ~0;
    private static final long templateAPathKey = Long.reverse(3474650618206748514L);
    private static final long templateAPathKeyMask = Long.reverse(8358680908399640576L);
    private static final int templateADefaultIndex = (335544320 >>> 186 | 335544320 << ~186 + 1) & ~0;
    private static final long templateADefaultKey = Long.reverse(3474650618206748514L);
    private static final long templateADefaultKeyMask = Long.reverse(8358680908399640576L);
    private static final int templateBPathIndex = (201326592 >>> 249 | 201326592 << -249) & ~0;
    private static final long templateBPathKey = Long.reverse(4915802498965307234L);
    private static final int templateBDefaultIndex = Integer.reverse(-536870912);
    private static final int templateBDefaultIndexMask = (-1 >>> 167 | -1 << -167) & ~0;
    private static final long templateBDefaultKey = Long.reverse(4915802498965307234L);
    private static final int codeACheckIndex = (2097152 >>> 242 | 2097152 << ~242 + 1) & ~0;
    private static final long codeACheckKey = Long.reverse(3474650618206748514L);
    private static final long codeACheckKeyMask = Long.reverse(8358680908399640576L);
    private static final int codeAPathIndex = 9 >>> 224 | 9 << -224;
    private static final long codeAPathKey = Long.reverse(4915802498965307234L);
    private static final int codeBCheckIndex = Integer.reverse(1342177280);
    private static final long codeBCheckKey = Long.reverse(3474650618206748514L);
    private static final long codeBCheckKeyMask = Long.reverse(8358680908399640576L);
    private static final int codeBPathIndex = (5767168 >>> 115 | 5767168 << ~115 + 1) & ~0;
    private static final long codeBPathKey = Long.reverse(3474650618206748514L);
    private static final long codeBPathKeyMask = Long.reverse(8358680908399640576L);
    private static final int codeCCheckIndex = 12582912 >>> 148 | 12582912 << -148;
    private static final long codeCCheckKey = Long.reverse(3474650618206748514L);
    private static final long codeCCheckKeyMask = Long.reverse(8358680908399640576L);
    private static final int codeCPathIndex = (1744830464 >>> 59 | 1744830464 << -59) & ~0;
    private static final long codeCPathKey = Long.reverse(3474650618206748514L);
    private static final long codeCPathKeyMask = Long.reverse(8358680908399640576L);
    private static final int templateALabelIndex = Integer.reverse(1879048192);
    private static final long templateALabelKey = Long.reverse(4915802498965307234L);
    private static final int templateBLabelIndex = 125829120 >>> 55 | 125829120 << ~55 + 1;
    private static final int templateBLabelIndexMask = Integer.reverse(-1);
    private static final long templateBLabelKey = Long.reverse(4915802498965307234L);
    private static final int codeALabelIndex = (256 >>> 132 | 256 << ~132 + 1) & ~0;
    private static final long codeALabelKey = Long.reverse(3474650618206748514L);
    private static final long codeALabelKeyMask = Long.reverse(8358680908399640576L);
    private static final int codeBLabelIndex = Integer.reverse(-2013265920);
    private static final int codeBLabelIndexMask = Integer.reverse(-1);
    private static final long codeBLabelKey = Long.reverse(4915802498965307234L);
    private static final int codeCLabelIndex = (150994944 >>> 55 | 150994944 << -55) & ~0;
    private static final long codeCLabelKey = Long.reverse(3474650618206748514L);
    private static final long codeCLabelKeyMask = Long.reverse(8358680908399640576L);
    private static final int closingLabelIndex = 9728 >>> 233 | 9728 << ~233 + 1;
    private static final long closingLabelKey = Long.reverse(3474650618206748514L);
    private static final long closingLabelKeyMask = Long.reverse(8358680908399640576L);
    /**
     * a(int, long) uses one index for both caches, so every index used must be valid in both
     * arrays.
     */
    private static final int decodedCacheSize = Integer.reverse(671088640);
    private static final int encodedCacheSize = Integer.reverse(671088640);
    /**
     * Assigned once in initStrings; a(int, long) uses its own constant and does not read this
     * field.
     */
    private static long keySeed;
    /**
     * A slot stays null until a(int, long) first decrypts that index, after which the cached
     * string is returned without decrypting again.
     */
    private static String[] decodedCache;
    private static String[] encodedCache;

    /**
     * Fields start at the defaults, so load only overwrites a code when its config key is present.
     */
    private int codeA = defaultCodeA;
    /**
     * Stays null on an instance built with new outside load, which makes send return early and
     * isActive report the inactive flag.
     */
    private String templateB;
    private int codeB = defaultCodeB;
    private String templateA;
    private int codeC = defaultCodeC;

    static {
        // The arrays must exist before initStrings runs, because it writes straight into
        // encodedCache.
        decodedCache = new String[decodedCacheSize];
        encodedCache = new String[encodedCacheSize];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            // targetKey is the seed XORed with the same constant that a(int, long) applies,
            // turning a 64-bit value into the 8 key bytes below.
            keySeed = 5116004616471714828L;
            long targetKey = keySeed ^ 0x86e054726e58cbbfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            // Bytes are taken most significant first: shifting left by i*8 and then right by 56
            // leaves byte i, so a key 0x0102030405060708 gives bytes 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (targetKey << i * 8 >>> 56);
            }

            // Any failure here, such as an invalid key spec, is caught below and rethrown
            // unchanged.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With n at 1 the loop runs once, so the switch takes case 0 and fills entries 0
            // through 19.
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        // Each entry is the text that a(int, long) later Base64-decodes and
                        // decrypts, so the slot number here must match the index constants above.
                        encodedCache[0] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[1] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[2] = StringDecoder7.C("", (byte) 26, 67);
                        encodedCache[3] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[4] = StringDecoder7.C("", (byte) 26, 67);
                        encodedCache[5] = StringDecoder7.F("", (byte) 26, 70);
                        encodedCache[6] = StringDecoder7.F("", (byte) 26, 70);
                        encodedCache[7] = StringDecoder7.E("", (byte) 26, 69);
                        encodedCache[8] = StringDecoder7.D("", (byte) 26, 68);
                        encodedCache[9] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[10] = StringDecoder7.A("", (byte) 26, 65);
                        encodedCache[11] = StringDecoder7.A("", (byte) 26, 65);
                        encodedCache[12] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[13] = StringDecoder7.A("", (byte) 26, 65);
                        encodedCache[14] = StringDecoder7.A("", (byte) 26, 65);
                        encodedCache[15] = StringDecoder7.D("", (byte) 26, 68);
                        encodedCache[16] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[17] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[18] = StringDecoder7.F("", (byte) 26, 70);
                        encodedCache[19] = StringDecoder7.E("", (byte) 26, 69);
                        break;
                    case 1:
                        encodedCache[0] = StringDecoder7.A("", (byte) 26, 65);
                        encodedCache[1] = StringDecoder7.D("", (byte) 26, 68);
                        encodedCache[2] = StringDecoder7.D("", (byte) 26, 68);
                        encodedCache[3] = StringDecoder7.F("", (byte) 26, 70);
                        encodedCache[4] = StringDecoder7.F("", (byte) 26, 70);
                        encodedCache[5] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[6] = StringDecoder7.D("", (byte) 26, 68);
                        encodedCache[7] = StringDecoder7.A("", (byte) 26, 65);
                        encodedCache[8] = StringDecoder7.E("", (byte) 26, 69);
                        encodedCache[9] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[10] = StringDecoder7.E("", (byte) 26, 69);
                        encodedCache[11] = StringDecoder7.A("", (byte) 26, 65);
                        encodedCache[12] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[13] = StringDecoder7.E("", (byte) 26, 69);
                        encodedCache[14] = StringDecoder7.F("", (byte) 26, 70);
                        encodedCache[15] = StringDecoder7.B("", (byte) 26, 66);
                        encodedCache[16] = StringDecoder7.C("", (byte) 26, 67);
                        encodedCache[17] = StringDecoder7.E("", (byte) 26, 69);
                        encodedCache[18] = StringDecoder7.C("", (byte) 26, 67);
                        encodedCache[19] = StringDecoder7.A("", (byte) 26, 65);
                        break;
                    case 2:
                        encodedCache[0] = StringDecoder7.F("", (byte) 26, 70);
                        break;
                    case 4:
                        encodedCache[0] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Rethrows the original throwable, checked or not, without wrapping, so a failure here
            // surfaces as a failure of class initialization.
            throw sneakyThrow(ex);
        }
    }

    public void send(LoginPlayer player, Object... args) {
        // Missing templates or a codeB of zero or below, including one read from config, make send
        // do nothing.
        if (templateA == null || templateB == null || codeB <= 0) {
            return;
        }
        // A null player or disabled login settings also suppress the message silently rather than
        // throwing.
        if (player == null || !LoginConfig.settings.isEnabled()) {
            return;
        }
        String name = player.getName();
        // The placeholder is replaced with the player name before formatMessage runs, so the name
        // becomes part of the text that formatMessage receives along with args; the three codes
        // pass through unchanged.
        player.connect(
                TextFormatter.formatMessage(templateA.replace(a(templateAPlaceholderIndex, templateAPlaceholderKey), name), args),
                TextFormatter.formatMessage(templateB.replace(a(templateBPlaceholderIndex, templateBPlaceholderKey ^ templateBPlaceholderKeyMask), name), args),
                codeA,
                codeB,
                codeC);
    }

    @Override
    public String toString() {
        // Each label comes from the string table, and string concatenation prints a null template
        // as "null", so this works on an instance that load never filled.
        return a(templateALabelIndex, templateALabelKey) + templateA
                + a(templateBLabelIndex & templateBLabelIndexMask, templateBLabelKey) + templateB
                + a(codeALabelIndex, codeALabelKey ^ codeALabelKeyMask) + codeA
                + a(codeBLabelIndex & codeBLabelIndexMask, codeBLabelKey) + codeB
                + a(codeCLabelIndex, codeCLabelKey ^ codeCLabelKeyMask) + codeC
                + a(closingLabelIndex, closingLabelKey ^ closingLabelKeyMask);
    }

    // Call site bootstrap that binds to the static string decoder method named "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up the static method named by the single byte array, with a type parsed from a
            // descriptor string, and adapts it with asType to the call site's type, so a mismatch
            // fails here rather than at call time.
            return new MutableCallSite(
                    caller.findStatic(
                            LoginMessage.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 71, 65),
                                    LoginMessage.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception ex) {
            // Lookup or type errors are wrapped with the requested name and type in the message,
            // keeping the cause attached.
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 71, 65) + name
                            + StringDecoder7.F("", (byte) 71, 70)
                            + type.toString(), ex
            );
        }
    }

    public static LoginMessage load(String locale, ConfigReader cfg) {
        // Both template keys must be present under the locale prefix; if either is absent, no
        // instance is built.
        if (!cfg.contains(locale + a(templateACheckIndex, templateACheckKey ^ templateACheckKeyMask))
                || !cfg.contains(locale + a(templateBCheckIndex, templateBCheckKey ^ templateBCheckKeyMask))) {
            // The shared default instance is returned as is, so callers may get the same object
            // for several locales.
            return ValueProvider3.defaultInstance;
        }

        // The new instance starts with the default codes from the field initializers.
        LoginMessage instance = new LoginMessage();
        // cfg.read receives a default text from the table, and its result is passed through
        // MessageFormatter.format before being stored.
        instance.templateA = MessageFormatter.format(cfg.read(
                locale + a(templateAPathIndex, templateAPathKey ^ templateAPathKeyMask),
                a(templateADefaultIndex, templateADefaultKey ^ templateADefaultKeyMask)
        ));
        instance.templateB = MessageFormatter.format(cfg.read(
                locale + a(templateBPathIndex, templateBPathKey),
                a(templateBDefaultIndex & templateBDefaultIndexMask, templateBDefaultKey)
        ));

        // Each code is read only if its check key exists, so an absent key leaves that code at its
        // default and a present one replaces it.
        if (cfg.contains(locale + a(codeACheckIndex, codeACheckKey ^ codeACheckKeyMask))) {
            instance.codeA = cfg.readValue(locale + a(codeAPathIndex, codeAPathKey));
        }

        if (cfg.contains(locale + a(codeBCheckIndex, codeBCheckKey ^ codeBCheckKeyMask))) {
            instance.codeB = cfg.readValue(locale + a(codeBPathIndex, codeBPathKey ^ codeBPathKeyMask));
        }

        if (cfg.contains(locale + a(codeCCheckIndex, codeCCheckKey ^ codeCCheckKeyMask))) {
            instance.codeC = cfg.readValue(locale + a(codeCPathIndex, codeCPathKey ^ codeCPathKeyMask));
        }

        return instance;
    }

    public boolean isActive() {
        // Both templates must be non-null to report the active flag; otherwise the low bit of
        // inactiveFlag decides.
        if (templateA == null || templateB == null) return (inactiveFlag & 1) != 0;
        return (activeFlag & 1) != 0;
    }

    // Decrypts and caches entry "index" of the string table; its name is looked up by bootstrap.
    private static String a(int index, long key) {
        // The key passed in is XORed with two constants to form the 64-bit key; callers have
        // already applied their masks, so a wrong mask yields a different key and a decryption
        // failure.
        long decodeKey = key ^ 0x2eL ^ 0x86e054726e58cbbfL;
        // Decryption happens only on a cache miss; the cipher and factory are created per miss and
        // not kept.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to get the cipher or factory becomes an unchecked exception with a
                // message from the table, dropping the original cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68));
            }

            // Same big-endian byte extraction as in initStrings, so a given 64-bit key produces
            // the same 8 key bytes in both places.
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (decodeKey << i * 8 >>> 56);
            }

            try {
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
                // The table text is Base64-decoded, decrypted and read as UTF-8; a null entry at
                // this index makes the Base64 decoder throw NullPointerException.
                decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
            } catch (InvalidAlgorithmParameterException | InvalidKeyException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException ex) {
                // Only the listed crypto exceptions are rethrown here without wrapping; other
                // runtime exceptions propagate directly.
                throw sneakyThrow(ex);
            }
        }
        return decodedCache[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable leave a method that does not declare it;
     * the declared RuntimeException return type lets callers write "throw sneakyThrow(ex)",
     * although the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
