/*
 * Loads plugin settings from a compact binary stream into AuthCache, writes the current settings
 * back out in the same layout, and resolves some settings into static state. A stream starts with
 * an unsigned-short header and an entry count, then holds entries of a UTF name, a one-byte type
 * tag and a value. encodeSettings produces such a stream in encodedBytes and stores its hash in
 * savedHash, while loadSettings reads one and then reports status and elapsed time. Message texts
 * and a property name come from decryptString, which decodes entries of encryptedStrings on first
 * use and keeps them in decryptedStrings. Static index and key fields are passed in pairs to the
 * decryptPart helpers to select those texts.
 */
package com.prisarel.login;

import java.io.DataInput;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSettingsStore {

    private static int MAGIC;
    private static boolean enabledFlag;
    /**
     * Base64 ciphertexts indexed by the same ids used for decryptedStrings; decryptString reads an
     * entry only the first time its id is requested.
     */
    private static String[] encryptedStrings;
    private static int patternErrorPrefixIndex;
    private static int labelSuffixIndex;
    private static long invalidOptionPrefixKey;
    private static long labelPrefixKey;
    private static int loadKeyIndex;
    private static int secondOption;
    private static long invalidOptionInfixKey;
    private static int loadedPrefixIndex;
    private static long compactUnsupportedSuffixKey;
    private static long patternErrorPrefixKey;
    private static int loadErrorIndex;
    private static int firstSettingIndex;
    private static LoginComponent component;
    private static long loadErrorKey;
    private static int modeErrorPrefixIndex;
    private static long firstOptionNameKeyMask;
    private static long invalidOptionSuffixKey;
    private static int COLLECTION_TAG;
    private static long compactUnsupportedPrefixKey;
    private static int compactUnsupportedPrefixIndex;
    private static int compactModeErrorSuffixIndex;
    private static long loadedSuffixKeyMask;
    private static long labelSuffixKeyMask;
    private static int INTEGER_TAG;
    private static int unsupportedSuffixIndex;
    private static int firstOptionResult;
    private static int BOOLEAN_TAG;
    private static int saveKeyIndex;
    private static int compactUnsupportedSuffixIndex;
    /**
     * Compiled by compilePattern from the pattern setting, falling back to the setting's default
     * when the configured text does not compile.
     */
    private static Pattern pattern;
    private static List<Pattern> deniedPatterns;
    private static int patternErrorSuffixIndex;
    private static boolean ready;
    private static long modeErrorPrefixKeyMask;
    private static long loadedSuffixKey;
    private static long labelSuffixKey;
    private static int patternErrorPrefixIndexMask;
    private static int invalidOptionInfixIndex;
    /**
     * Last stream built by encodeSettings; it stays unchanged when the config is not valid.
     */
    private static byte[] encodedBytes;
    private static long loadedPrefixKeyMask;
    private static long modeErrorPrefixKey;
    private static int defaultTextIndex;
    private static long compactModeErrorSuffixKey;
    private static long loadedPrefixKey;
    private static long invalidOptionInfixKeyMask;
    /**
     * Resolved by loadLoginMode; it always ends as a value parsed from either the configured text
     * or the setting default.
     */
    private static CipherMode loginMode;
    private static long compactModeErrorPrefixKey;
    private static int labelPrefixIndex;
    private static long firstOptionNameKey;
    private static int invalidOptionSuffixIndex;
    private static int firstOption;
    private static int keyPropertyIndexMask;
    private static int modeErrorSuffixIndexMask;
    private static int invalidOptionPrefixIndex;
    private static int patternFormatArgs;
    /**
     * Integer.reverse(0) is 0, so isEnabledFor passes false to evaluateFlag.
     */
    private static int force = Integer.reverse(0);
    private static long keyPropertyKey;
    /**
     * Hash of encodedBytes, refreshed together with it so both describe the same stream.
     */
    private static String savedHash;
    private static int extraIndex;
    private static int BUILTIN_CAPABILITY_PROBE;
    private static long unsupportedSuffixKey;
    private static int secondOptionResult;
    private static long labelPrefixKeyMask;
    private static int compactModeErrorPrefixIndex;
    private static long invalidOptionSuffixKeyMask;
    private static int invalidOptionResult;
    private static long defaultTextKey;
    private static int loginModeFormatArgs;
    private static int unsupportedSuffixIndexMask;
    private static int firstEntryIndex;
    private static long patternErrorSuffixKey;
    private static long secondOptionNameKey;
    private static int defaultTextIndexMask;
    private static int secondOptionNameIndex;
    /**
     * Cache parallel to encryptedStrings; a null slot means that id has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int compactUnsupportedPrefixIndexMask;
    private static int unsupportedPrefixIndex;
    private static int extraCount;
    private static long invalidOptionPrefixKeyMask;
    private static int flagFormatArgs;
    private static long compactUnsupportedSuffixKeyMask;
    private static int unmatchedOption;
    private static long unsupportedPrefixKey;
    private static int firstOptionNameIndex;
    private static int STUB;
    private static int loadedSuffixIndex;
    private static int modeErrorSuffixIndex;
    private static int keyPropertyIndex;
    private static long modeErrorSuffixKey;

    /**
     * With a stream, reads entries into AuthCache under PluginSettings.loaded; with null, builds
     * display_text from a resource record instead. Both paths then show status, publish the key
     * property and log the load time.
     */
    public static void loadSettings(AuthConfig context, @Nullable DataInput input) {
        // Created first so the logged elapsed time covers the whole load, including reading the
        // stream.
        DurationFormatter durationFormatter = new DurationFormatter();

        if (input != null) {
            try {
                // A wrong header returns from the whole method, so status, the key property and
                // the timing log are skipped too.
                if (input.readUnsignedShort() != MAGIC) {
                    return;
                }

                int settings = input.readUnsignedShort();
                for (int i = firstSettingIndex; i < settings; i++) {
                    String name = input.readUTF();
                    // Matches on the element at loadKeyIndex of each constant's keys; if no
                    // constant matches, setting is null and the entry is not stored.
                    PluginSettings setting = Arrays.stream(PluginSettings.values()).filter(s -> name.equals(s.keys.toArray()[loadKeyIndex])).findFirst().orElse(null);
                    if (setting != null) {
                        // Tag 0 holds a UTF string, 1 a boolean and 2 an int. Tag 3 holds an int
                        // count followed by that many UTF strings, so a count of 2 reads two
                        // strings into one AccountListFactory. Any other tag stores nothing.
                        switch (input.readByte()) {
                            case 0:
                                AuthCache.store(setting, PluginSettings.loaded, input.readUTF());
                                break;
                            case 1:
                                AuthCache.store(setting, PluginSettings.loaded, input.readBoolean());
                                break;
                            case 2:
                                AuthCache.store(setting, PluginSettings.loaded, input.readInt());
                                break;
                            case 3:
                                // A negative count makes the array allocation throw, which the
                                // catch below logs like any read failure.
                                int length = input.readInt();
                                String[] raw = new String[length];
                                for (int j = firstEntryIndex; j < length; j++) {
                                    raw[j] = input.readUTF();
                                }
                                AccountListFactory list = AccountListFactory.of(raw);
                                AuthCache.store(setting, PluginSettings.loaded, list);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including running out of input, is logged with the exception. The
                // method then continues to the status and logging steps, and entries stored before
                // the failure stay in AuthCache.
                Logger2.logError(decryptPart40(loadErrorIndex, loadErrorKey), e);
            }
        } else {
            // A null record leaves display_text untouched, while any other record sets it to a
            // decrypted prefix, its text and a decrypted suffix.
            LoginSession session = ResourceStringDecoder.readResourceRecord();
            if (session != null) {
                String text = session.getDisplayText();
                // The DEFAULT session has its display text replaced by a decrypted default text
                // before the label is built.
                if (session == LoginSession.DEFAULT) {
                    text = decryptPart41(defaultTextIndex & defaultTextIndexMask, defaultTextKey);
                }
                writeSetting(PluginSettings.display_text, decryptPart42(labelPrefixIndex, labelPrefixKey ^ labelPrefixKeyMask) + text
                        + decryptPart43(labelSuffixIndex, labelSuffixKey ^ labelSuffixKeyMask));
            }
        }

        LoginUtils.showStatus(context);

        // Sets a platform property whose name is decrypted to the value of LoginUtils.getKey().
        context.getPlatform().getProperties().set(decryptPart44(keyPropertyIndex & keyPropertyIndexMask, keyPropertyKey), LoginUtils.getKey());

        Logger2.info(decryptPart45(loadedPrefixIndex, loadedPrefixKey ^ loadedPrefixKeyMask) + durationFormatter.elapsedMillis()
                + decryptPart46(loadedSuffixIndex, loadedSuffixKey ^ loadedSuffixKeyMask));
    }

    /**
     * The setting is formatted with an array of patternFormatArgs null elements. If the result is
     * not a valid regex, the error and the raw text are logged and the default is compiled
     * instead. An invalid default would throw from that second compile.
     */
    private static void compilePattern() {
        String rawPattern = PluginSettings.pattern.format(new Object[patternFormatArgs]);
        try {
            pattern = Pattern.compile(rawPattern);
        } catch (PatternSyntaxException e) {
            Logger2.logError(decryptPart47(patternErrorPrefixIndex & patternErrorPrefixIndexMask, patternErrorPrefixKey) + rawPattern
                    + decryptPart48(patternErrorSuffixIndex, patternErrorSuffixKey), e);
            pattern = Pattern.compile((String) PluginSettings.pattern.getDefault());
        }
    }

    public static boolean isEnabledFor(AuthConfig config) {
        return evaluateFlag(config, force != 0);
    }

    // Maps the setting's value to one of the two accepted option names; anything else is reported
    private static boolean parseOption(String name, PluginSettings setting) {
        String value = setting.format(new Object[flagFormatArgs]);
        String lowerValue = value.toLowerCase(Locale.ENGLISH);
        int option = unmatchedOption;
        // The case labels are hash codes of the two option names; equals confirms the match,
        // because different strings can share a hash.
        switch (lowerValue.hashCode()) {
            case -980110702:
                if (lowerValue.equals(decryptPart49(firstOptionNameIndex, firstOptionNameKey ^ firstOptionNameKeyMask))) {
                    option = firstOption;
                }
                break;
            case -891422895:
                if (lowerValue.equals(decryptPart50(secondOptionNameIndex, secondOptionNameKey))) {
                    option = secondOption;
                }
                break;
            default:
                break;
        }
        // Only 0 and 1 have branches, so firstOption and secondOption must hold those values for
        // their result fields to be reached. For example, an unmatched value keeps unmatchedOption
        // and takes the default branch.
        switch (option) {
            case 0:
                return firstOptionResult != 0;
            case 1:
                return secondOptionResult != 0;
            default:
                // Logs the setting name and its unchanged value, then returns invalidOptionResult
                // as the fallback.
                Logger2.warn(decryptPart51(invalidOptionPrefixIndex, invalidOptionPrefixKey ^ invalidOptionPrefixKeyMask) + name
                        + decryptPart52(invalidOptionInfixIndex, invalidOptionInfixKey ^ invalidOptionInfixKeyMask)
                        + value + decryptPart53(invalidOptionSuffixIndex, invalidOptionSuffixKey ^ invalidOptionSuffixKeyMask));
                return invalidOptionResult != 0;
        }
    }

    /**
     * Parses login_mode case-insensitively into CipherMode, using the default when the text names
     * no constant or names one outside the three accepted modes. Each fallback logs a warning
     * whose wording depends on LoginUtils.isCompact().
     */
    private static void loadLoginMode() {
        // This local shares the field's name, so the field is written through the class name
        // below.
        final PluginSettings loginMode = PluginSettings.login_mode;
        String rawLoginMode = loginMode.format(new Object[loginModeFormatArgs]).toUpperCase(Locale.ENGLISH);
        try {
            LoginSettingsStore.loginMode = CipherMode.valueOf(rawLoginMode);
        } catch (Throwable t) {
            Logger2.warn(LoginUtils.isCompact()
                    ? decryptPart54(compactModeErrorPrefixIndex, compactModeErrorPrefixKey) + rawLoginMode
                            + decryptPart55(compactModeErrorSuffixIndex, compactModeErrorSuffixKey)
                    : decryptPart56(modeErrorPrefixIndex, modeErrorPrefixKey ^ modeErrorPrefixKeyMask) + rawLoginMode
                            + decryptPart57(modeErrorSuffixIndex & modeErrorSuffixIndexMask, modeErrorSuffixKey));
            // The default must itself be a CipherMode constant name, or this valueOf throws out of
            // the method.
            LoginSettingsStore.loginMode = CipherMode.valueOf((String) loginMode.getDefault());
        }

        // Only PRIMARY, SECONDARY and TERTIARY are kept; any other valid constant is logged and
        // replaced by the default as well.
        if (LoginSettingsStore.loginMode != CipherMode.PRIMARY
                && LoginSettingsStore.loginMode != CipherMode.SECONDARY
                && LoginSettingsStore.loginMode != CipherMode.TERTIARY) {
            Logger2.warn(LoginUtils.isCompact()
                    ? decryptPart58(compactUnsupportedPrefixIndex & compactUnsupportedPrefixIndexMask, compactUnsupportedPrefixKey) + rawLoginMode
                            + decryptPart59(compactUnsupportedSuffixIndex, compactUnsupportedSuffixKey ^ compactUnsupportedSuffixKeyMask)
                    : decryptPart60(unsupportedPrefixIndex, unsupportedPrefixKey) + rawLoginMode
                            + decryptPart61(unsupportedSuffixIndex & unsupportedSuffixIndexMask, unsupportedSuffixKey));
            LoginSettingsStore.loginMode = CipherMode.valueOf((String) loginMode.getDefault());
        }
    }

    /**
     * Returns the field itself, so callers see and share the same list instance.
     */
    public static List<Pattern> getPatternList() {
        return deniedPatterns;
    }

    public static boolean isEnabledState() {
        return enabledFlag;
    }

    /**
     * Does nothing unless config.isValid(). Otherwise it dispatches the config's plugin first,
     * then serializes every setting whose ready flag is set and hashes the bytes.
     */
    private static void encodeSettings(AuthConfig config) {
        if (config.isValid()) {
            Channel2.dispatch(config, (PluginHolder) config.getPlugin());
            encodedBytes = EncryptedStrings2.writeBytes(out -> {
                // Collectors.toSet gives no ordering guarantee, so entry order in the stream can
                // vary between runs.
                Set<PluginSettings> toSave = Arrays.stream(PluginSettings.values()).filter(s -> s.ready).collect(Collectors.toSet());
                // The header and count are written as shorts, matching the two readUnsignedShort
                // calls in loadSettings.
                out.writeShort(STUB);
                out.writeShort(toSave.size());
                toSave.forEach(setting -> {
                    Object o = setting.getValue();
                    // The name written is the keys element at saveKeyIndex.
                    out.writeUTF(setting.keys.toArray()[saveKeyIndex]);
                    if (o instanceof String) {
                        out.writeByte(BUILTIN_CAPABILITY_PROBE);
                        out.writeUTF((String) o);
                    } else if (o instanceof Boolean) {
                        out.writeByte(BOOLEAN_TAG);
                        out.writeBoolean((Boolean) o);
                    } else if (o instanceof Integer) {
                        out.writeByte(INTEGER_TAG);
                        out.writeInt((Integer) o);
                    } else if (o instanceof Collection) {
                        // Elements are written through a Consumer<String>, so each one must be a
                        // String or the cast fails.
                        Collection rawList = (Collection) o;
                        out.writeByte(COLLECTION_TAG);
                        out.writeInt(rawList.size());
                        rawList.forEach((Consumer<String>) out::writeUTF);
                    }
                });
            });
            // Hashes exactly the bytes just stored, so getSavedHash can be compared with
            // getEncodedBytes.
            savedHash = ConfigSettings.HASHER.hash(encodedBytes);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The stored key is XORed with two constants to get the 64-bit key used for this id.
        long keyFixed = key ^ 0x5BL ^ 0x1523a6be720911edL;
        // Decryption happens only when the slot is empty; later calls return the cached string
        // directly.
        if (decryptedStrings[id] == null) {
            final Cipher cipher;
            SecretKeyFactory f;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (58 + 10), (byte) (64 + 5), 83,
                        (byte) (19 + 28), (byte) (14 + 53), 66, (byte) (16 + 51), (byte) (9 + 38), (byte) (31 + 49),
                        (byte) (72 + 3), (byte) (58 + 9), (byte) (34 + 49), (byte) (36 + 17), (byte) (44 + 36),
                        (byte) (35 + 62), (byte) (40 + 60), (byte) (96 + 4), (byte) (61 + 44), (byte) (53 + 57),
                        (byte) (96 + 7)}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown unchecked with a fixed
                // message.
                throw new RuntimeException(StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08aa\u08d0\u08d9\u08d1\u08b5\u08ce\u08d4\u08e4", (byte) 112,  68));
            }

            // DESKeySpec needs at least 8 bytes. The key is split big-endian, so
            // 0x0102030405060708 becomes bytes 1 through 8. For i = 1, shifting left by 8 gives
            // 0x0203040506070800, and >>> 56 yields 2.
            final byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (keyFixed >>> 56);
            for (int i = 1; i < 8; i++) {
                long n = keyFixed << (8 * i);
                rawKey[i] = (byte) (n >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted, and read as UTF-8 before being cached.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    public static byte[] getEncodedBytes() {
        return encodedBytes;
    }

    /**
     * Stores under the setting's own session, whereas loadSettings stores stream values under
     * PluginSettings.loaded.
     */
    public static void writeSetting(PluginSettings setting, Object value) {
        AuthCache.store(setting, setting.getSession(), value);
    }

    public static String getSavedHash() {
        return savedHash;
    }

}
