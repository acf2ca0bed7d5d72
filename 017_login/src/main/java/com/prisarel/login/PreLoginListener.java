/*
 * Intercepts BungeeCord pre-login events and, for names that an account lookup reports as premium,
 * switches the connection to online mode and inserts an EncryptionHandler into its Netty pipeline.
 * Class loading first fills an int table, then decodes a string table from pieces of this class's
 * source file name and from string pools, then uses both tables to resolve private members of
 * InitialHandler by reflection. onPreLogin filters names, registers an intent and hands the
 * account lookup to processLogin on a plugin task, whose finally block completes that intent.
 * pendingLogins links the two: a cached entry whose enabled flag is false makes onPreLogin return
 * early until it expires.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.prisarel.login.bungee.nLoginBungee;
import com.prisarel.login.ncore.bungee.events.PluginListenerBase;

import io.netty.channel.Channel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.packet.EncryptionRequest;

public class PreLoginListener extends PluginListenerBase<nLoginBungee> {
    /**
     * Keyed by player name and written only by processLogin; entries expire 30 seconds after being
     * written, so an entry stops affecting onPreLogin without any explicit removal.
     */
    final Cache<String, ToggleState2> pendingLogins = CacheBuilder.newBuilder().expireAfterWrite(30, TimeUnit.SECONDS).build();

    /**
     * Reflective handles into InitialHandler, assigned once in the static block and passed to
     * ReflectionGuard.requireFound immediately after lookup.
     */
    static final Field channelField;
    static final Field encryptionRequestField;
    static final Field loginResultField;
    static final Field namedField;
    static final Field uniqueIdField;
    static final Field onlineModeField;
    static final Method loginMethod;

    /**
     * encryptedStrings holds decoded text used as name prefixes, kick messages, pipeline handler
     * names and reflective member names, always read through a constants index; classNameParts is
     * scratch input for decoding and is cleared once decoding ends.
     */
    static String[] encryptedStrings;
    static int[] constants;
    static String[] classNameParts;

    static {
        // Order matters: the other two initialisers index into constants, and initEncryptedStrings
        // reads classNameParts, so reordering these calls would fail during class loading.
        initConstants();
        initClassNameParts();
        initEncryptedStrings();
        // Each field lookup passes the owning class, the wanted field type and an index taken from
        // constants, so the result depends on the declared types inside InitialHandler.
        channelField = ReflectionHelper.getField(InitialHandler.class, ChannelWrapper.class, constants[0]);
        encryptionRequestField = ReflectionHelper.getField(InitialHandler.class, EncryptionRequest.class, constants[0]);
        loginResultField = ReflectionHelper.getField(InitialHandler.class, LoginResult.class, constants[0]);
        Class<?> handlerClass = InitialHandler.class;
        // The name array is sized by constants[1], and a single slot is filled with a decoded
        // member name before the name-based lookup.
        String[] names = new String[constants[1]];
        names[constants[0]] = encryptedStrings[constants[7]];
        namedField = ReflectionHelper.getFieldByName(handlerClass, names);
        uniqueIdField = ReflectionHelper.getField(InitialHandler.class, UUID.class, constants[0]);
        onlineModeField = ReflectionHelper.getField(InitialHandler.class, boolean.class, constants[0]);
        // The parameter-type array has constants[0] entries, so the method signature that is
        // looked up is fixed by that table value.
        loginMethod = ReflectionHelper.getMethod(InitialHandler.class, encryptedStrings[constants[8]],
                new Class[constants[0]]);
        String unusedName = encryptedStrings[constants[9]];
        // Each resolved member is checked together with its own decoded label, in the same order
        // the members were looked up above.
        ReflectionGuard.requireFound(encryptedStrings[constants[10]], channelField);
        ReflectionGuard.requireFound(encryptedStrings[constants[11]], encryptionRequestField);
        ReflectionGuard.requireFound(encryptedStrings[constants[12]], loginResultField);
        ReflectionGuard.requireFound(encryptedStrings[constants[13]], namedField);
        ReflectionGuard.requireFound(encryptedStrings[constants[14]], uniqueIdField);
        ReflectionGuard.requireFound(encryptedStrings[constants[15]], onlineModeField);
        ReflectionGuard.requireFound(encryptedStrings[constants[16]], loginMethod);
    }

    /**
     * Fills all 40 ints, each from a fixed XOR or arithmetic expression or from the length of a
     * string returned by a pool helper. Every later index into encryptedStrings, classNameParts
     * and the byte tables is read from here, so editing one entry changes what all those reads
     * select.
     */
    static void initConstants() {
        constants = new int[40];
        constants[0] = (0x2d ^ 0x79) & ~(0x6b ^ 0x3f);
        constants[1] = LiteralPool.fetch("", (byte) 120, 70).length();
        constants[2] = SymbolPool.extract("", (byte) 120, 69).length();
        constants[3] = ShiftDecoder.resolve("", (byte) 120, 65).length();
        constants[4] = 0x90 ^ 0xb9 ^ (0x2b ^ 6);
        constants[5] = 0xc ^ 0x67 ^ (0xa8 ^ 0xc6);
        constants[6] = 0x13 ^ 0x48 ^ (0x9e ^ 0xc3);
        constants[7] = 0x7b ^ 0x36 ^ (0xc5 ^ 0x8f);
        constants[8] = 0xcb ^ 0xc3;
        constants[9] = 0x7e ^ 0x77;
        constants[10] = 0x1c ^ 0x26 ^ (0x5c ^ 0x6c);
        constants[11] = 0x81 ^ 0xad ^ (9 ^ 0x2e);
        constants[12] = 0x39 ^ 0x6e ^ (0x41 ^ 0x1a);
        constants[13] = 0x14 ^ 0x19;
        constants[14] = 0x40 ^ 0x4e;
        constants[15] = 0x5d ^ 0x6c ^ (0x72 ^ 0x4c);
        constants[16] = 0x32 ^ 0x57 ^ (0xf ^ 0x7a);
        constants[17] = 0xa1 ^ 0x84 ^ (0x93 ^ 0xa7);
        constants[18] = 54 + 168 - 176 + 169 ^ 79 + 140 - 205 + 183;
        constants[19] = 0x6d ^ 0x7e;
        constants[20] = 0x15 ^ 6 ^ (0x77 ^ 0x70);
        constants[21] = 0x9a ^ 0xb6 ^ (0x67 ^ 0x5e);
        constants[22] = -GlyphTable.generate("", (byte) 120, 71).length();
        constants[23] = 0xdb ^ 0xab ^ (0x74 ^ 0x40);
        constants[24] = 6 ^ 0x2d ^ (0xa1 ^ 0xbf);
        constants[25] = 0x26 ^ 0x3b ^ (0xc4 ^ 0x94);
        constants[26] = 74 + 213 - 202 + 132 ^ 16 + 78 - 73 + 117;
        constants[27] = 155 + 201 - 335 + 189 ^ 24 + 23 - 30 + 134;
        constants[28] = 0x2c ^ 0x45;
        constants[29] = 118 + 146 - 257 + 210 ^ 145 + 104 - 78 + 3;
        constants[30] = 1 ^ 0x67;
        constants[31] = 0x59 ^ 0x7a ^ (0x93 ^ 0xc3);
        constants[32] = 0xa2 ^ 0xba ^ (0xfa ^ 0x8a);
        constants[33] = 0x34 ^ 0x40 ^ (0x18 ^ 0);
        constants[34] = 0xce ^ 0x8c;
        constants[35] = 0x66 ^ 9;
        constants[36] = 0x2f ^ 0x4e ^ (0xe6 ^ 0xb5);
        constants[37] = 0x6d ^ 0x73 ^ (0 ^ 0x27);
        constants[38] = 0xb2 ^ 0x85;
        constants[39] = 105 + 67 - 34 + 42 ^ 122 + 54 - 59 + 19;
    }

    static void initClassNameParts() {
        // A fresh Exception's stack trace is used only to read the source file name recorded for
        // this class, so the decoded inputs depend on that file name attribute.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The text between two marker strings (skipping constants[1] characters after the first
        // marker) is split into pieces that become cipher texts and keys for initEncryptedStrings.
        classNameParts = fileName.substring(fileName.indexOf(StringDecryptor9.generate("", (byte) 24, 71)) + constants[1],
                fileName.lastIndexOf(MarkerTable.extract("", (byte) 24, 69)))
                .split(SeparatorTable.extract("", (byte) 24, 69));
    }

    static void initEncryptedStrings() {
        // Consecutive classNameParts entries form (cipher text, key) pairs for slots 0 to 10;
        // slots 11 to 16 take their pairs from string pools instead. Each call also passes a fixed
        // long.
        encryptedStrings = new String[constants[17]];
        encryptedStrings[constants[0]] = decryptLegacy(classNameParts[constants[0]], classNameParts[constants[1]], 8958853778054899169L);
        encryptedStrings[constants[1]] = decryptLegacy(classNameParts[constants[2]], classNameParts[constants[3]], -7166531206373839811L);
        encryptedStrings[constants[2]] = decryptPayload(classNameParts[constants[4]], classNameParts[constants[5]], -5156668265220168733L);
        encryptedStrings[constants[3]] = decryptPayload(classNameParts[constants[6]], classNameParts[constants[7]], -1169847427089066482L);
        encryptedStrings[constants[4]] = decryptLegacy(classNameParts[constants[8]], classNameParts[constants[9]], 2963367399732490758L);
        encryptedStrings[constants[5]] = decryptPayload(classNameParts[constants[10]], classNameParts[constants[11]], -6621063805575295662L);
        encryptedStrings[constants[6]] = decryptLegacy(classNameParts[constants[12]], classNameParts[constants[13]], -3216311637788995293L);
        encryptedStrings[constants[7]] = decryptPayload(classNameParts[constants[14]], classNameParts[constants[15]], 3824814558990254069L);
        encryptedStrings[constants[8]] = decryptLegacy(classNameParts[constants[16]], classNameParts[constants[17]], 3292369517834899566L);
        encryptedStrings[constants[9]] = decryptPayload(classNameParts[constants[18]], classNameParts[constants[19]], -6003603504248802006L);
        encryptedStrings[constants[10]] = decryptLegacy(classNameParts[constants[20]], classNameParts[constants[21]], -7604015548633165928L);
        encryptedStrings[constants[11]] = decryptLegacy(StringDecoder6.resolve("",
                (byte) 92, 65), ShiftDecoder.fetch(
                "", (byte) 92, 70), 4367341023382157368L);
        encryptedStrings[constants[12]] = decryptPayload(StringDecryptor9.resolve("", (byte) 92, 65), StringDecoder15.derive(
                "", (byte) 92, 68), -8070323735401114620L);
        encryptedStrings[constants[13]] = decryptPayload(StringDecoder9.compose("", (byte) 92, 67), StringDecryptorAlt.generate(
                "", (byte) 92, 71), -4966097984349170842L);
        encryptedStrings[constants[14]] = decryptPayload(StringDecoder9.generate("", (byte) 92, 71), StringCipherUtils.compose(
                "", (byte) 92, 67), -8305225854941104764L);
        encryptedStrings[constants[15]] = decryptPayload(StringDecoder6.resolve("", (byte) 92, 65), StringDecoder5.generate(
                "", (byte) 92, 71), -1438490171293794763L);
        encryptedStrings[constants[16]] = decryptLegacy(StringDecoder9.resolve("", (byte) 92, 65), StringDecoder22.generate(
                "", (byte) 92, 71), -3445551875503613974L);
        // Clearing the array means this initialiser can run only once and must run after
        // initClassNameParts.
        classNameParts = null;
    }

    /**
     * Decodes in two stages: first each character is XORed with a running counter and an offset
     * that includes the caller's class-name hash, which yields Base64 text; that text is then
     * decrypted with a key hashed from the original offset and the key string. Returns null on any
     * exception.
     */
    public static String decryptLegacy(String str, String key, long offset) {
        try {
            // Reads a frame from the current thread's stack and takes that frame's class name, so
            // calling this from a different class changes the XOR offset and therefore the output.
            StackTraceElement callerFrame = Thread.currentThread().getStackTrace()[constants[2]];
            callerFrame.getLineNumber();
            String callerClass = callerFrame.getClassName();
            long offsetBackup = offset;
            long originalOffset = offset;
            // shiftAmount depends only on the input length modulo constants[5].
            int shiftAmount = str.length() % constants[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (TokenTable.compose("", (byte) 17, 67).length()
                        < ((0x90 ^ 0xb0) & ~(0x32 ^ 0x12))) {
                    return null;
                }
            } else {
                className = "";
            }
            // + binds tighter than ^, so this computes originalOffset ^ (shiftAmount +
            // className.hashCode()).
            offset = originalOffset ^ shiftAmount + className.hashCode();
            char[] output = new char[str.length()];
            // shift is incremented before it indexes output, so the first write goes to index
            // constants[22] + 1 and later writes move forward one step per input character.
            int shift = constants[22];
            char[] inputString = str.toCharArray();
            int targetLength = inputString.length;
            int i = constants[0];
            while (i < targetLength) {
                char ch = inputString[i];
                shift++;
                // The XOR is done in long arithmetic and the cast keeps only the low 16 bits as
                // the output char.
                output[shift] = (char) (int) (ch ^ shift ^ offset);
                i++;
                "".length();
                if ((0x47 ^ 0xd ^ (0x6a ^ 0x25)) <= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest and cipher names are assembled from constants-driven byte tables decoded
            // as UTF-8, not written as literals.
            byte[] byteArray = new byte[constants[3]];
            byteArray[constants[1]] = (byte) constants[23];
            byteArray[constants[2]] = (byte) constants[24];
            new String(byteArray, charset);
            String encoded = new String(output);
            byteArray[constants[0]] = (byte) constants[25];
            String digestAlgorithm = new String(byteArray, charset);
            byte[] byteArray2 = new byte[constants[3]];
            byteArray2[constants[2]] = (byte) constants[26];
            byteArray2[constants[0]] = (byte) constants[23];
            byteArray2[constants[1]] = (byte) constants[27];
            String transformation = new String(byteArray2, charset);
            // The key is the digest of the decimal offsetBackup followed by key, cut or
            // zero-padded to constants[8] bytes by Arrays.copyOf. It uses the unmodified offset,
            // not the class-hash-adjusted one.
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(digestAlgorithm).digest(
                                    String.valueOf(new StringBuilder().append(offsetBackup).append(key)).getBytes(charset)),
                            constants[8]),
                    transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // The cipher mode is the int in constants[2], passed straight to Cipher.init.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts a framed payload: a numeric suffix at the end gives how many leading characters to
     * drop, the suffix and constants[1] further leading characters are trimmed, and the remainder
     * is Base64 cipher text. Unlike decryptLegacy, the key here is the full digest and no caller
     * information is mixed in. Returns null on any exception.
     */
    public static String decryptPayload(String data, String inputKey, long offset) {
        try {
            byte[] byteSequence = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            byteSequence[constants[5]] = (byte) constants[28];
            byteSequence[constants[3]] = (byte) constants[29];
            byte[] digestBytes = new byte[constants[3]];
            byteSequence[constants[4]] = (byte) constants[30];
            digestBytes[constants[1]] = (byte) constants[23];
            digestBytes[constants[2]] = (byte) constants[24];
            byteSequence[constants[6]] = (byte) constants[31];
            byteSequence[constants[7]] = (byte) constants[32];
            new String(digestBytes, charset);
            digestBytes[constants[0]] = (byte) constants[25];
            String digestAlgorithm = new String(digestBytes, charset);
            byteSequence[constants[1]] = (byte) constants[33];
            byteSequence[constants[0]] = (byte) constants[34];
            byteSequence[constants[2]] = (byte) constants[35];
            String cipherTransform = new String(byteSequence, charset);
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(digestAlgorithm).digest(
                            String.valueOf(new StringBuilder().append(offset).append(inputKey)).getBytes(charset)),
                    cipherTransform);
            Cipher cipher = Cipher.getInstance(cipherTransform);
            cipher.init(constants[2], keySpec);
            String encoded = data;
            int dataLength = data.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[36];
            digits[constants[1]] = (char) constants[37];
            String number = new String(digits);
            int taskId = constants[38];
            int marker;
            // A single character of data is compared with a computed char; a match selects the
            // two-digit suffix length (constants[2]), otherwise the one-digit length (constants[2]
            // minus constants[1]).
            if (encoded.charAt(dataLength + dataLength * constants[22])
                    == (char) (constants[39] / (Integer.parseInt(number) + constants[1]) * constants[10] + constants[9]) + taskId) {
                marker = constants[1];
                "".length();
                if ((0x11 ^ 0x15) == CharPool.extract("", (byte) 40, 69).length()) {
                    return null;
                }
            } else {
                marker = constants[0];
            }
            int longSuffix = marker;
            int twoDigits = constants[2];
            int oneDigit = twoDigits - constants[1];
            String source = encoded;
            int sourceLength = encoded.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = twoDigits;
                "".length();
                if ((0x1c ^ 0x4e ^ (0x20 ^ 0x76))
                        <= TextFragments.resolve("", (byte) 40, 65).length()) {
                    return null;
                }
            } else {
                suffixLength = oneDigit;
            }
            // the trailing digits tell how many leading characters to skip
            String suffix = source.substring(sourceLength - suffixLength);
            // For example, with a two-character suffix and data ending in 12, skipLength is 12 and
            // substring(12) drops the first twelve characters; a non-numeric suffix throws
            // NumberFormatException, which ends in null.
            int skipLength = Integer.parseInt(suffix);
            double unusedFactor = 25.6737373474;
            encoded = encoded.substring(skipLength);
            data.length();
            String cipherText = encoded;
            int start = constants[1];
            int endLength = encoded.length();
            int trimLength;
            if (longSuffix != 0) {
                trimLength = twoDigits;
                "".length();
                if (-StringDecryptorAlt.resolve("", (byte) 40, 65).length() > 0) {
                    return null;
                }
            } else {
                trimLength = oneDigit;
            }
            // The suffix digits are still at the end after the skip, so endLength - trimLength
            // removes them, and starting at constants[1] drops further leading characters before
            // Base64 decoding.
            byte[] input = cipherText.substring(start, endLength - trimLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * BungeeCord runs handlers in ascending priority order, so 127 runs after lower-priority
     * listeners and sees any cancellation they made.
     */
    @EventHandler(priority = 127)
    public void onPreLogin(PreLoginEvent event) {
        // Does nothing for an already cancelled event or when NetworkChecker.instance reports
        // inactive.
        if (event.isCancelled() || !NetworkChecker.instance.isActive())
            return;
        String nickname = event.getConnection().getName();
        // A name that starts with either of two decoded prefixes is rejected with a decoded
        // message and is never looked up.
        if (nickname.startsWith(encryptedStrings[constants[0]]) || nickname.startsWith(encryptedStrings[constants[1]])) {
            event.setCancelReason(TextComponent.fromLegacyText(encryptedStrings[constants[2]]));
            event.setCancelled(constants[1] != 0);
            return;
        }
        // A missing entry and an entry whose enabled flag is true both continue to the lookup;
        // only an entry with enabled false skips it.
        ToggleState2 register = this.pendingLogins.getIfPresent(nickname);
        if (register != null && !register.enabled) {
            return;
        }
        // The intent holds the login open until completeIntent, which processLogin always calls in
        // its finally block; without that call the connection would wait indefinitely.
        event.registerIntent(plugin);
        plugin.runTask(constants[1] != 0, () -> processLogin(nickname, event));
    }

    /**
     * Runs on the plugin task. Non-premium results, or an event cancelled in the meantime, leave
     * the connection unchanged; in every case the intent is completed.
     */
    final void processLogin(String nickname, PreLoginEvent event) {
        try {
            // Exceptions from the lookup are not caught here; they leave this method after the
            // finally block has completed the intent.
            AccountStatus status = new PageResolver(nickname).resolve();
            if (status == AccountStatus.PREMIUM && !event.isCancelled()) {
                // Online mode is set before the pipeline change, so the handshake that follows
                // uses encryption.
                event.getConnection().setOnlineMode(constants[1] != 0);
                InitialHandler handler = (InitialHandler) event.getConnection();
                try {
                    // The Netty channel is taken from InitialHandler's private ChannelWrapper
                    // through the reflective field resolved at class load.
                    Channel channel = ((ChannelWrapper) channelField.get(handler)).getHandle();
                    // The new handler is inserted after a named existing handler; if that name is
                    // missing from the pipeline, addAfter throws and the catch below rejects the
                    // login.
                    channel.pipeline().addAfter(encryptedStrings[constants[3]], encryptedStrings[constants[4]], new EncryptionHandler(this, handler));
                    "".length();
                    // The entry is recorded only after the pipeline change succeeds, so a failed
                    // insertion leaves no cached state.
                    this.pendingLogins.put(handler.getName(), new ToggleState2());
                } catch (Exception exception) {
                    // On failure the error is logged, the event is cancelled, and the kick message
                    // is a decoded prefix followed by the exception's message, which may be the
                    // text "null".
                    MessageLogger2.logError(encryptedStrings[constants[5]], exception);
                    event.setCancelled(constants[1] != 0);
                    BaseComponent[] components = new BaseComponent[constants[1]];
                    components[constants[0]] = new TextComponent(encryptedStrings[constants[6]] + exception.getMessage());
                    event.setCancelReason(components);
                    return;
                }
                "".length();
                if (LetterPool.resolve("", (byte) 14, 65).length()
                        != WordPool.generate("", (byte) 14, 71).length()) {
                    return;
                }
            }
        } finally {
            // Runs on every path, including early returns and exceptions, balancing the
            // registerIntent call made in onPreLogin.
            event.completeIntent(plugin);
        }
        "".length();
        if (-SignTable.fetch("", (byte) 14, 70).length() >= 0) {
            return;
        }
    }

}
