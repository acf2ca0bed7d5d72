/*
 * Sends localized messages and sounds to targets, and resolves message text through a static
 * EnumMap that holds one LibraryLoader per ConfigSource. Sessions with a stored profile are served
 * from that profile's source, and every other lookup uses the static active mode. Setup or reload
 * must register a loader first, because getHandler throws for any source without one. Each string
 * constant comes from a 44-entry table of Base64 text that initStrings fills and a decrypts on
 * first use, reached through linkedString methods that cache their call sites and the bootstrap
 * handle in CallSiteCache. Class initialization also extracts two bundled configuration resources
 * into temporary files and keeps them as backup sections.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Message lookup and delivery facade backed by one {@link LibraryLoader} per {@link ConfigSource}.
 */
public class CommandRunner {

    /**
     * Base64 cipher text indexed by the int that reaches a; initStrings fills all 44 slots during
     * class initialization, and no other code in this class writes them.
     */
    private static final String encryptedStrings[] = new String[44];
    /**
     * Decrypted text per table index; a null slot means a has not decoded that index yet, and a
     * filled slot is returned unchanged on later calls.
     */
    private static final String decryptedCache[] = new String[44];
    /**
     * Mixed into both decryption keys: XORed with seed in initStrings, and with 0x70 and the
     * caller's key in a.
     */
    private static final long keySeed = 0x8331bc9e7bdd3498L;
    // key passed with every string-table index
    private static final long STRING_KEY = Long.reverse(-1409787933474477294L);
    /**
     * Set to a fixed constant at the start of initStrings and read only there, to derive that
     * method's key.
     */
    private static long seed;

    /**
     * Evaluates to 1. Int shift counts use their low five bits, so 64 >>> 38 is 64 >>> 6 = 1. Also
     * ~38 + 1 is -38, whose low five bits give 26, so 64 << 26 is 2^32, which overflows to 0. Then
     * 1 | 0 masked with ~0 (all ones) stays 1.
     */
    private static int baseFlags = (64 >>> 38 | 64 << ~38 + 1) & ~0;
    /**
     * Integer.reverse(0) is 0, so bit 0 is clear and isDebug returns false for every source other
     * than SECONDARY and DEBUG.
     */
    private static int flagsA = Integer.reverse(0);
    /**
     * Reversing MIN_VALUE moves bit 31 to bit 0, giving 1, so isTracing returns true while the
     * mode is TRACING.
     */
    private static int flagsB = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Zero, so isTracing returns false for every source other than TRACING.
     */
    private static int fallbackFlags = Integer.reverse(0);
    /**
     * Volume used by the two-argument playSound, whose pitch is fixed at 1.0.
     */
    private static float DEFAULT_VOLUME = 15.0F;

    /**
     * Section read from the temporary copy of the primary source's bundled file; null when that
     * temporary file could not be created.
     */
    static ConfigSection primaryBackup;
    /**
     * Section for the secondary source's bundled file; null when either temporary file could not
     * be created, because the secondary one is only tried after the primary succeeded.
     */
    static ConfigSection secondaryBackup;
    /**
     * Filled only by registerHandler. A later registration for the same source replaces the
     * earlier loader, and a source never registered makes getHandler throw.
     */
    private static final EnumMap<ConfigSource, LibraryLoader> handlers;
    /**
     * Active source for every lookup that has no session profile; PRIMARY until setup or reload
     * parses the configured language.
     */
    private static ConfigSource mode;

    static {
        // Must run before any linkedString call below, because those calls end in a, which reads
        // encryptedStrings and would find null entries if the table were still empty.
        initStrings();
        // One suffix shared by both temporary files, taken from table index 35.
        String tempSuffix = linkedString0(35, STRING_KEY);
        ConfigSection primaryDbSettings, secondaryDbSettings;
        {
            // Stays null when createTempFile fails, which sends control to the branch that leaves
            // both sections null.
            File primaryTmpConfigFile = null;
            try {
                // createTempFile creates a new, empty, uniquely named file in the default
                // temporary directory.
                primaryTmpConfigFile = Files.createTempFile(linkedString1(36, STRING_KEY), tempSuffix).toFile();
            } catch (IOException e) {
                // Only logged, so class initialization continues with null backups instead of
                // failing.
                Logger2.error(linkedString2(37, STRING_KEY), e);
            }
            if (primaryTmpConfigFile != null) {
                File tmpFile = primaryTmpConfigFile;
                try {
                    // The resource path is a table prefix joined with the source's fileName. An
                    // IOException here is rethrown unchecked, which aborts class initialization
                    // with an ExceptionInInitializerError and leaves CommandRunner unusable.
                    FileUtils3.extractResource(linkedString3(38, STRING_KEY) + ConfigSource.PRIMARY.fileName, tmpFile);
                } catch (IOException e) {
                    throw new RuntimeException(linkedString4(39, STRING_KEY), e);
                }
                // The section is built while the file exists; deleteOnExit defers removal to JVM
                // shutdown, so the file stays on disk for the rest of this process.
                primaryDbSettings = new ConfigSection(primaryTmpConfigFile);
                primaryTmpConfigFile.deleteOnExit();
                // Tried only after the primary file was extracted, so a primary failure never
                // yields a secondary-only backup.
                File secondaryTmpConfigFile = null;
                try {
                    secondaryTmpConfigFile = Files.createTempFile(linkedString5(40, STRING_KEY), tempSuffix).toFile();
                } catch (IOException e) {
                    Logger2.error(linkedString6(41, STRING_KEY), e);
                }
                if (secondaryTmpConfigFile != null) {
                    File secondaryFile = secondaryTmpConfigFile;
                    try {
                        // Same lookup as the primary, with its own table prefix and the secondary
                        // source's fileName; a failure here also aborts initialization.
                        FileUtils3.extractResource(linkedString7(42, STRING_KEY) + ConfigSource.SECONDARY.fileName, secondaryFile);
                    } catch (IOException e) {
                        throw new RuntimeException(linkedString8(43, STRING_KEY), e);
                    }
                    secondaryDbSettings = new ConfigSection(secondaryTmpConfigFile);
                    secondaryTmpConfigFile.deleteOnExit();
                } else secondaryDbSettings = null;
            } else {
                // Both stay null, because without the primary temporary file neither resource is
                // extracted.
                primaryDbSettings = null;
                secondaryDbSettings = null;
            }
        }
        // The locals let every branch settle a value before the statics are written in one place.
        primaryBackup = primaryDbSettings;
        secondaryBackup = secondaryDbSettings;
        // Starts empty, so every lookup fails in getHandler until setup, reload or registerHandler
        // adds a loader.
        handlers = new EnumMap<>(ConfigSource.class);
        // Default source until the configured language is read.
        mode = ConfigSource.PRIMARY;
    }

    /**
     * Returns the active configuration source.
     *
     * @return active source
     */
    public static ConfigSource getMode() {
        return mode;
    }

    /**
     * Decodes and caches one entry of the string table. Looked up by name from the bootstrap method.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass STRING_KEY. XOR with 0x70 and keySeed yields the 64-bit value whose eight
        // bytes become the key, so any other argument decrypts to different bytes or fails on
        // padding.
        key ^= 0x70L ^ keySeed;

        // Decrypts only on the first request for an index; an index outside 0 to 43 fails with
        // ArrayIndexOutOfBoundsException before any other work.
        if (decryptedCache[index] == null) {
            String algorithm = new String(new byte[0], StandardCharsets.UTF_8);
            String keyType = new String(new byte[0], StandardCharsets.UTF_8);
            byte[] keyBytes = new byte[8];
            Cipher c;
            SecretKeyFactory kf;
            // Provider lookups use the names built just above, and any failure is rethrown as a
            // RuntimeException whose message comes from StringDecoder7.
            try {
                c = Cipher.getInstance(algorithm);
                kf = SecretKeyFactory.getInstance(keyType);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 28, 70));
            }
            // Splits the key big-endian: shifting left by 8i drops the higher bytes, and the
            // unsigned shift by 56 keeps the next one. For a key of 0x0102030405060708, byte 0 is
            // 0x01, i = 1 gives (key << 8) >>> 56 = 0x02, and byte 7 is 0x08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same as in initStrings, so entries differ in their
            // decryption only by the key.
            c.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Runs Base64 decoding, decryption and UTF-8 decoding in that order. A padding or
            // block-size failure leaves as a checked exception, which passThrough rethrows at the
            // call site.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Returns the debug flag bit selected by the active source.
     */
    public static boolean isDebug() {
        // With the initial flag values this is true only when mode is SECONDARY or DEBUG
        // (baseFlags is 1), and false otherwise (flagsA is 0).
        return mode != ConfigSource.SECONDARY && mode != ConfigSource.DEBUG ? (flagsA & 1) != 0 : (baseFlags & 1) != 0;
    }

    /**
     * Returns the tracing flag bit selected by the active source.
     */
    public static boolean isTracing() {
        // With flagsB at 1 and fallbackFlags at 0, this returns true exactly when mode is TRACING.
        return mode == ConfigSource.TRACING ? (flagsB & 1) != 0 : (fallbackFlags & 1) != 0;
    }

    /**
     * Fills the encrypted string table.
     */
    private static void initStrings() {
        try {
            // seed is fixed before use, so the derived key is the same on every start.
            seed = 5248093313356461639L;
            // keySeed is XORed in here as well, so changing it alters both this key and the one in
            // a.
            long key = seed ^ keySeed;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Uses the same key byte layout and zero IV as a.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop runs once, for round 0, so the case 0 assignments fill the
            // table; the other cases run only for rounds that match their labels.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets a string from StringDecoder7, called with the byte 53 and
                        // a third argument equal to the character code of the method's letter (A
                        // is 65 through F is 70). Slot numbers must keep matching the indices
                        // passed to the linkedString methods.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[42] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[40] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[41] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 53, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrowUnchecked lets checked exceptions from the cipher setup escape a method that
            // declares none; raised during the static initializer, any of them aborts class
            // initialization.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Sends a message, or message list, to a target.
     *
     * @param target destination
     * @param key language key to send
     * @param args format arguments
     */
    public static void sendMessage(MessageTarget target, Messages key, Object... args) {
        // A null callback makes the overload below send each line to the target itself.
        sendMessage(target, key, null, args);
    }

    /**
     * Sends a message, or message list, to a target through an optional callback.
     *
     * <p>Remote sessions get the lines of their own source with their name and host substituted; other targets get
     * the lines of the active source.
     *
     * @param target destination
     * @param key language key to send
     * @param callback optional consumer that receives each line instead of the target
     * @param args format arguments
     */
    public static void sendMessage(MessageTarget target, Messages key,
                                   Consumer<String> callback, Object... args) {
        // Sessions get the source stored in their profile and have two placeholders replaced by
        // their name and host IP; other targets skip both steps.
        if (target instanceof RemoteSession) {
            RemoteSession session = (RemoteSession) target;
            String name = session.getName();
            // get yields null for a session without a profile, and the active mode is then used.
            FileStore accessor = AuthPlugin.getInstance().getProfiles().get(session);
            ConfigSource source = accessor != null ? accessor.getSource() : getMode();
            // A multi-line key sends one message per list element, in list order.
            if (key.multiLine) {
                LibraryLoader handler = getHandler(source);
                for (String line : LibraryLoader.messageLines(handler, key, args)) {
                    // The placeholders come from table indices 26 and 27, and replace substitutes
                    // every occurrence of each in the line.
                    line = line.replace(linkedString10(26, STRING_KEY), name)
                            .replace(linkedString9(27, STRING_KEY), session.getHostIp());
                    if (callback != null) {
                        callback.accept(line);
                    } else {
                        session.sendMessage(line);
                    }
                }
            } else {
                // A key whose text is empty sends nothing, either to the callback or to the
                // session.
                String line = LibraryLoader.messageText(getHandler(source), key, args);
                if (!line.isEmpty()) {
                    // Same substitution as the multi-line branch, using table indices 28 and 29.
                    line = line.replace(linkedString12(28, STRING_KEY), name)
                            .replace(linkedString11(29, STRING_KEY), session.getHostIp());
                    if (callback != null) {
                        callback.accept(line);
                    } else {
                        session.sendMessage(line);
                    }
                }
            }
        } else {
            // Non-session targets use mode and get their lines with no placeholder replaced.
            if (key.multiLine) {
                for (String line : getHandler(mode).lines(key, args)) {
                    if (callback != null) {
                        callback.accept(line);
                    } else {
                        target.sendMessage(line);
                    }
                }
            } else {
                // Empty text is dropped here as well.
                String line = LibraryLoader.messageText(getHandler(mode), key, args);
                if (!line.isEmpty()) {
                    if (callback != null) {
                        callback.accept(line);
                    } else {
                        target.sendMessage(line);
                    }
                }
            }
        }
    }

    /**
     * Plays the sound of a level with the default volume and pitch.
     *
     * @param target destination
     * @param level sound level
     */
    public static void playSound(MessageTarget target, LogLevel level) {
        // Same as calling with volume 15.0 and pitch 1.0.
        playSound(target, level, DEFAULT_VOLUME, 1.0F);
    }

    /**
     * Plays the sound of a level, or forwards the request through the session manager in proxied mode.
     *
     * @param target destination
     * @param level sound level
     * @param volume Bukkit sound volume
     * @param pitch Bukkit sound pitch
     */
    public static void playSound(MessageTarget target, LogLevel level, float volume, float pitch) {
        // Only sessions play anything, and only while the SOUNDS setting is on; other targets, or
        // disabled sounds, return silently.
        if (target instanceof RemoteSession && Settings.SOUNDS.asBoolean()) {
            RemoteSession session = (RemoteSession) target;
            // On a proxied platform the request goes out through the session manager instead of
            // playing locally; the cast needs the platform to be a ServerConnector.
            if (AuthPlugin.getInstance().isProxied()) {
                SessionManager sessionManager = ((ServerConnector) AuthPlugin.getInstance()
                        .getPlatform()).getSessionManager();
                // Request type 4, with a payload of four label and value pairs: a first value of
                // 0, then the level's name, the volume and the pitch. Each label comes from the
                // table.
                int soundRequest = 4;
                Object[] payload = new Object[8];
                payload[0] = linkedString39(30, STRING_KEY);
                payload[1] = 0;
                payload[2] = linkedString40(31, STRING_KEY);
                payload[3] = level.name();
                payload[4] = linkedString41(32, STRING_KEY);
                payload[5] = volume;
                payload[6] = linkedString42(33, STRING_KEY);
                payload[7] = pitch;
                sessionManager.sendResponse(session, soundRequest, payload);
            } else {
                // The static type RemoteSession selects the private overload at the end of the
                // class, which plays the sound on the player, so this is not a recursive call.
                playSound(session, level, volume, pitch);
            }
        }
    }

    /**
     * Formats a message for an optional session and substitutes {@code message} into it.
     *
     * @param key language key
     * @param message replacement value
     * @param session session whose source is used; the active source when {@code null} or unknown
     * @param args format arguments
     * @return localized message text
     */
    public static String formatMessage(Messages key, String message,
                                       @Nullable RemoteSession session, Object... args) {
        // Uses lookup here rather than get; with a null session no profile is searched and the
        // active mode applies.
        FileStore accessor = session != null ? AuthPlugin.getInstance().getProfiles().lookup(session) : null;
        ConfigSource source = accessor != null ? accessor.getSource() : getMode();
        if (key.multiLine) {
            LibraryLoader handler = getHandler(source);
            // Joins the lines with a table separator, substitutes message across the joined text,
            // then appends a table suffix.
            List<String> list = handler.lines(key, args);
            return String.join(linkedString14(22, STRING_KEY), list).replace(linkedString13(23, STRING_KEY), message)
                    + linkedString15(24, STRING_KEY);
        } else {
            // Single-line text has message substituted and gets no suffix.
            String text = LibraryLoader.messageText(getHandler(source), key, args)
                    .replace(linkedString16(25, STRING_KEY), message);
            return text;
        }
    }

    /**
     * Formats a message for a session, substituting the session's name.
     *
     * @param key language key
     * @param session session
     * @param args format arguments
     * @return localized message text
     */
    public static String formatMessage(Messages key, RemoteSession session, Object... args) {
        // session must not be null, because its name is read before the overload runs.
        return formatMessage(key, session.getName(), session, args);
    }

    /**
     * Sends an encoded key to a session, resolved against the session's source.
     *
     * @param target receiving session
     * @param encodedKey key to resolve
     */
    public static void sendEncoded(RemoteSession target, EncodedKey encodedKey) {
        // The session must have a profile. A null result from get fails with NullPointerException
        // on getSource below, since this method has no fallback to the active mode.
        FileStore accessor = AuthPlugin.getInstance().getProfiles().get(target);
        ConfigSource source = accessor.getSource();
        LibraryLoader handler = getHandler(source);
        // resolve picks the entry for encodedKey from the session's loader, and send delivers it
        // to the same session.
        handler.resolve(encodedKey)
                .send(target);
    }

    /**
     * Resolves a lookup key against a session's source, falling back to the active source.
     *
     * @param key key to resolve
     * @param session session
     */
    public static EncodedPair encodedPair(LookupKey key, RemoteSession session) {
        // Same fallback as sendMessage: a session without a profile uses the active mode's loader.
        FileStore accessor = AuthPlugin.getInstance().getProfiles().get(session);
        ConfigSource source = accessor != null ? accessor.getSource() : getMode();
        LibraryLoader handler = getHandler(source);
        return handler.encode(key);
    }

    /**
     * Replaces an outdated file of a configuration section, or creates it when missing, and records the active
     * source's code in the settings store.
     *
     * @param platform platform holding the settings store
     * @param section configuration section to check
     * @param format format applied to the active source's display name
     */
    public static void checkFileVersion(Platform<?> platform, ConfigSection section, String format) {
        // Every branch below reads mode.version, mode.code or mode.displayName, so a null source
        // is rejected first with a message from the table.
        if (mode == null) {
            throw new IllegalStateException(linkedString17(6, STRING_KEY));
        }
        if (section.exists()) {
            // A file version of 0 or less skips every check, and so does a source whose version is
            // 0 or less.
            int version = section.getInt(linkedString18(7, STRING_KEY));
            if (version > 0 && mode.version > 0) {
                SettingsStore store = platform.getData().getSettings();
                String storedCode = store.getString(linkedString19(8, STRING_KEY));
                // On the first run the active code is recorded and saved. storedCode then equals
                // mode.code, so the replacement below is skipped on that call.
                if (storedCode == null) {
                    store.set(linkedString20(9, STRING_KEY), storedCode = mode.code);
                    store.save();
                }
                // Replacement needs both a version mismatch and a stored code other than the
                // active one. File version 2, source version 3 and a stored code from another
                // source trigger it; the same versions with a matching stored code do not.
                if (mode.version != version && !mode.code.equals(storedCode)) {
                    File file = section.getFile();
                    String baseName = FileUtils3.getBaseName(file);
                    // The old file is renamed to its base name plus a table suffix. The copy runs
                    // only when the rename succeeded and the section then reports no file.
                    if (file.renameTo(FileUtils3.sibling(file, baseName + linkedString21(10, STRING_KEY)))
                            && !section.exists()) {
                        // The resource path is a table prefix followed by format, applied through
                        // String.format to the active source's display name.
                        StringBuilder builder = new StringBuilder().append(linkedString22(11, STRING_KEY));
                        Object[] formatArgs = new Object[1];
                        formatArgs[0] = mode.displayName;
                        if (section.copyResource(builder.append(String.format(format, formatArgs)).toString())) {
                            // Logs the file name and the active code only when copyResource
                            // reports success; this path does not update the stored code.
                            Logger2.info(linkedString23(12, STRING_KEY) + file.getName()
                                    + linkedString24(13, STRING_KEY) + mode.code + linkedString25(14, STRING_KEY));
                        }
                    }
                }
            }
        } else {
            // Missing file: the active source's resource is copied in, with the path built the
            // same way as above.
            StringBuilder builder = new StringBuilder().append(linkedString26(15, STRING_KEY));
            Object[] formatArgs = new Object[1];
            formatArgs[0] = mode.displayName;
            if (section.copyResource(builder.append(String.format(format, formatArgs)).toString())) {
                Logger2.info(linkedString27(16, STRING_KEY)
                        + section.getFile().getName() + linkedString28(17, STRING_KEY));
                // The code is recorded only after a successful copy, so a failed copy leaves the
                // settings store unchanged.
                SettingsStore store = platform.getData().getSettings();
                store.set(linkedString29(18, STRING_KEY), mode.code);
                store.save();
            }
        }
    }

    /**
     * Returns the single line for a key from the active source.
     *
     * @param key key to resolve
     * @param args format arguments
     */
    public static String getMessage(Messages key, Object... args) {
        // Delegates with mode, so it fails in getHandler when the active source has no loader.
        return getMessage(mode, key, args);
    }

    /**
     * Returns the text for a key in an explicit source; list values are joined.
     *
     * @param source handler source
     * @param key key to resolve
     * @param args format arguments
     */
    public static String getMessage(ConfigSource source, Messages key, Object... args) {
        // List values are joined with a table separator and given a table suffix; single-line
        // values come back as they are.
        if (key.multiLine) {
            LibraryLoader handler = getHandler(source);
            List<String> list = handler.lines(key, args);
            return String.join(linkedString31(20, STRING_KEY), list) + linkedString32(21, STRING_KEY);
        }
        return LibraryLoader.messageText(getHandler(source), key, args);
    }

    /**
     * Returns the lines for a key from the active source.
     *
     * @param key key to resolve
     * @param args format arguments
     */
    public static List<String> getMessageList(Messages key, Object... args) {
        // Uses the active source through LibraryLoader.messageLines and replaces no placeholder.
        return LibraryLoader.messageLines(getHandler(mode), key, args);
    }

    /**
     * Returns localized lines and substitutes the session's name into every line.
     *
     * @param key key to resolve
     * @param remote remote session
     * @param args format arguments
     */
    public static List<String> getMessageFor(Messages key,
                                             RemoteSession remote, Object... args) {
        // remote must not be null; its name is the value substituted.
        return getMessageListWith(key, remote.getName(), remote, args);
    }

    /**
     * Returns localized lines with {@code name} substituted into every line.
     *
     * @param key language key to resolve
     * @param name substituted value
     * @param session session whose source is used; the active source when {@code null} or unknown
     * @param args format arguments
     * @return localized lines
     */
    public static List<String> getMessageListWith(Messages key,
                                                  String name, @Nullable RemoteSession session,
                                                  Object... args) {
        // A null session, or one without a profile, falls back to the active mode.
        FileStore accessor = session != null ? AuthPlugin.getInstance().getProfiles().lookup(session) : null;
        List<String> list = LibraryLoader.messageLines(getHandler(accessor != null ? accessor.getSource() : getMode()),
                key, args);
        // replaceAll changes the list in place, so messageLines must return a modifiable list or
        // UnsupportedOperationException is thrown; the same list object is returned.
        list.replaceAll(line -> line.replace(linkedString43(34, STRING_KEY), name));
        return list;
    }

    /**
     * Returns the registered loader of a source.
     *
     * @param mode config source
     * @return registered loader
     * @throws IllegalStateException when no loader is registered for the source
     */
    public static LibraryLoader getHandler(ConfigSource mode) {
        // Null covers every source that registerHandler has not been called for.
        LibraryLoader loader = handlers.get(mode);
        if (loader == null) {
            // The message is the source's name followed by a table suffix.
            throw new IllegalStateException(mode + linkedString30(19, STRING_KEY));
        }
        return loader;
    }

    /**
     * Registers a loader for a source; the custom source uses the configured language as file name.
     *
     * @param plugin plugin instance
     * @param source config source to register
     */
    public static void registerHandler(AuthPlugin plugin,
                                       ConfigSource source) {
        // Read on every call but used only for the CUSTOM source, whose loader file name is the
        // configured language itself; other sources use their fileName.
        String currentMode = getConfiguredLanguage();
        LibraryLoader loader = new LibraryLoader(
                plugin, source, source == ConfigSource.CUSTOM ? currentMode : source.fileName);
        // Replaces any loader already registered for this source.
        handlers.put(source, loader);
    }

    /**
     * Selects the configured source and registers its loader.
     *
     * @param plugin plugin instance
     */
    static void setup(AuthPlugin plugin) {
        // Started before parsing and registration, so the logged duration covers both.
        ElapsedTimer timer = new ElapsedTimer();
        // mode is set before registration, so an exception in the loader constructor leaves the
        // new mode without a loader, and getHandler then throws for it.
        mode = ConfigSource.fromName(getConfiguredLanguage());
        registerHandler(plugin, mode);

        // Logs the elapsed time between two table strings.
        Logger2.info(linkedString37(0, STRING_KEY) + timer.elapsed() + linkedString38(1, STRING_KEY));
    }

    /**
     * Returns the configured language setting.
     */
    public static String getConfiguredLanguage() {
        return Settings.LANGUAGE.asString(new Object[0]);
    }

    /**
     * Selects the configured source and registers its loader, or the loaders of all sources when enabled (the
     * custom source only when it is the configured one), then checks the main configuration file.
     *
     * @param plugin plugin instance
     */
    static void reload(AuthPlugin plugin) {
        ElapsedTimer timer = new ElapsedTimer();
        String language = getConfiguredLanguage();
        // mode is updated before any registration and before the version check, which reads it.
        mode = ConfigSource.fromName(language);
        // With this setting on, a loader is built for each source; otherwise only the active one
        // is built.
        boolean devVersion = Settings.ALL_LANGUAGES.asBoolean();
        if (devVersion) {
            for (ConfigSource source : ConfigSource.values()) {
                // CUSTOM is skipped unless the configured language itself resolves to CUSTOM,
                // because its loader is named after that language; every other source is
                // registered.
                if (source != ConfigSource.CUSTOM || ConfigSource.fromName(language) == ConfigSource.CUSTOM) {
                    registerHandler(plugin, source);
                }
            }
        } else {
            registerHandler(plugin, mode);
        }
        // Runs after registration and checks the main configuration against the new mode, with a
        // format taken from the table.
        checkFileVersion(plugin, plugin.getMainConfig(), linkedString33(2, STRING_KEY));
        // The log line carries the elapsed time and whether all sources were loaded.
        Logger2.info(linkedString34(3, STRING_KEY) + timer.elapsed()
                + linkedString35(4, STRING_KEY) + devVersion + linkedString36(5, STRING_KEY));
    }

    /**
     * Bootstrap method linking the string call sites to the string table.
     */
    private static Object c(MethodHandles.Lookup caller, String name, MethodType targetType) {
        // Bootstrap for every string call site; name appears only in the error message, and the
        // returned site targets the string-table method.
        try {
            // The method name is built from a byte array and the descriptor comes from
            // StringDecoder7. asType adapts the handle to targetType, which the linkedString
            // methods pass as (int, long) String.
            return new MutableCallSite(caller.findStatic(CommandRunner.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0, 68),
                            CommandRunner.class.getClassLoader())).asType(targetType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped, with the requested name and type in its
            // message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 0, 65) + name
                    + StringDecoder7.E("", (byte) 0, 69) + targetType.toString(), e);
        }
    }

    /**
     * The session's handle must be a Bukkit Player, or the cast throws ClassCastException.
     */
    private static void playSound(RemoteSession r, LogLevel l, float volume, float pitch) {
        Player player = (Player) r.getHandle();
        // withSound hands a sound to the lambda, which plays it at the player's current location
        // with the given volume and pitch.
        l.withSound(s -> player.playSound(player.getLocation(), s, volume, pitch));
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged, checked or not; the
     * RuntimeException return type only lets callers write throw and end the statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves table index 35, the temporary-file suffix, through call-site cell 0. Each
     * linkedString method keeps its site in its own cell: cell 1 is reserved for the bootstrap
     * handle, and linkedStringN uses cell N + 1 for N of 1 or more.
     */
    private static String linkedString0(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // On the first call the site is linked by bind through the bootstrap handle, with this
        // class's lookup, an empty name and the (int, long) String type. A LinkageError is cached
        // instead, so later calls rethrow the same error without retrying.
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) String type, which bind has already
            // checked against the site's target; the arguments pass straight through to the
            // string-table method.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            // passThrough rethrows whatever the target threw, including checked decryption
            // exceptions, without wrapping.
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Looks up the bootstrap once and caches it in cell 1. A reflective failure is converted by
     * toLinkageError and cached, so every later string lookup fails with that same error.
     */
    private static MethodHandle linkHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1,
                        MethodHandles.lookup().findStatic(CommandRunner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        // get throws the cached error or returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of the bootstrap c: lookup, name and type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a and every linkedString method: an int index and a long key, returning String.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the primary temporary file's prefix, table index 36.
     */
    private static String linkedString1(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 3; log text for a primary temporary file that cannot be created, index 37.
     */
    private static String linkedString2(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 4; prefix of the primary resource path, index 38.
     */
    private static String linkedString3(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 5; exception message for a failed primary extraction, index 39.
     */
    private static String linkedString4(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 6; prefix of the secondary temporary file, index 40.
     */
    private static String linkedString5(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 7; log text for a failed secondary temporary file, index 41.
     */
    private static String linkedString6(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 8; prefix of the secondary resource path, index 42.
     */
    private static String linkedString7(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 9; exception message for a failed secondary extraction, index 43.
     */
    private static String linkedString8(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 10; placeholder replaced by the host IP in multi-line session messages, index 27.
     */
    private static String linkedString9(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 11; placeholder replaced by the session name in multi-line session messages, index 26.
     */
    private static String linkedString10(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 12; host IP placeholder for single-line session messages, index 29.
     */
    private static String linkedString11(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(12, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 13; name placeholder for single-line session messages, index 28.
     */
    private static String linkedString12(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(13, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 14; placeholder replaced by message in multi-line formatMessage, index 23.
     */
    private static String linkedString13(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(14, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 15; separator joining the formatMessage lines, index 22.
     */
    private static String linkedString14(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(15, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 16; suffix appended after the joined formatMessage text, index 24.
     */
    private static String linkedString15(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(16, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 17; placeholder replaced by message in single-line formatMessage, index 25.
     */
    private static String linkedString16(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(17, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 18; exception message for a null active source, index 6.
     */
    private static String linkedString17(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(18, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 19; key of the version read from the section, index 7.
     */
    private static String linkedString18(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(19, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 20; settings key read for the stored code, index 8.
     */
    private static String linkedString19(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(20, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 21; settings key written on the first run, index 9.
     */
    private static String linkedString20(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(21, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 22; suffix added to the renamed file's base name, index 10.
     */
    private static String linkedString21(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(22, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 23; resource prefix for the replacement copy, index 11.
     */
    private static String linkedString22(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(23, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 24; start of the replacement log line, before the file name, index 12.
     */
    private static String linkedString23(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(24, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 25; text between the file name and the code in that log line, index 13.
     */
    private static String linkedString24(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(25, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 26; closing text of that log line, index 14.
     */
    private static String linkedString25(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(26, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 27; resource prefix used when the file is missing, index 15.
     */
    private static String linkedString26(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(27, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 28; start of the log line for a newly created file, index 16.
     */
    private static String linkedString27(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(28, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 29; text after the file name in that line, index 17.
     */
    private static String linkedString28(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(29, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 30; settings key written after the file is created, index 18.
     */
    private static String linkedString29(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(30, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 31; suffix after the source name in getHandler's exception, index 19.
     */
    private static String linkedString30(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(31, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 32; separator for the joined lines in getMessage, index 20.
     */
    private static String linkedString31(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(32, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 33; suffix after those joined lines, index 21.
     */
    private static String linkedString32(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(33, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 34; format that reload passes to checkFileVersion, index 2.
     */
    private static String linkedString33(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(34, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 35; opening text of the reload log line, index 3.
     */
    private static String linkedString34(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(35, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 36; text between the elapsed time and the all-sources flag, index 4.
     */
    private static String linkedString35(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(36, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 37; closing text of the reload log line, index 5.
     */
    private static String linkedString36(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(37, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 38; opening text of the setup log line, index 0.
     */
    private static String linkedString37(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(38, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 39; text after setup's elapsed time, index 1.
     */
    private static String linkedString38(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(39, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 40; first payload label of a forwarded sound request, index 30.
     */
    private static String linkedString39(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(40, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 41; payload label for the level name, index 31.
     */
    private static String linkedString40(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(41, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 42; payload label for the volume, index 32.
     */
    private static String linkedString41(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(42, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 43; payload label for the pitch, index 33.
     */
    private static String linkedString42(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(43, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Cell 44, the last of the 45; placeholder replaced by name in getMessageListWith, index 34.
     */
    private static String linkedString43(int flag, long meta) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(44, CallSiteCache.bind(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, meta);
        } catch (Throwable thrown) {
            throw CallSiteCache.passThrough(thrown);
        }
    }

    /**
     * Lazily linked call sites and bootstrap handle, one cell each.
     */
    private static final class CallSiteCache {
        /**
         * 45 slots: one per linkedString method plus slot 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(45);
        /**
         * Linked call site or handle; null when linking failed.
         */
        private final Object value;
        /**
         * Failure kept so that every later get rethrows it.
         */
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a slot wins. A thread that loses the race gets back the
         * winner's entry, so all callers of one slot share one site or one error.
         */
        static CallSiteCache store(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the cached LinkageError on every call instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are lookup, name and type, as the bootstrap expects. The result must be a CallSite
         * whose target type equals the requested type, args[2], which is what lets the
         * linkedString methods use invokeExact.
         */
        static Object bind(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                // Errors from the bootstrap pass unchanged. The ClassCastException and
                // WrongMethodTypeException thrown above are not Errors, so the next handler wraps
                // them in BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, runs the bootstrap, and passes its
         * result through the identity handle of the class in args[2], which casts the result to
         * that class.
         */
        static Object bindConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object fallback = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(fallback);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become the matching Error and anything
         * else becomes IncompatibleClassChangeError, each carrying the original message.
         */
        static LinkageError toLinkageError(ReflectiveOperationException error) {
            Throwable cause;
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
            // The cause is the original exception's cause when present, and the exception itself
            // otherwise.
            result.initCause((cause = error.getCause()) == null ? error : cause);
            return result;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used after invokeExact so exceptions from
         * the target leave unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
