/*
 * Acts as the Bukkit-side base of the login plugin. Every instance method casts itself to
 * nLoginBukkit and reads or writes that subclass's fields, so it works only when the running
 * object is an nLoginBukkit. Class loading runs three static steps in a fixed order: initInts
 * fills the shared nLoginBukkit.ints table, loadParts cuts encoded pieces out of a source file
 * name into nLoginBukkit.parts, and initStrings turns those pieces and other decoder output into
 * nLoginBukkit.strings through the two decrypt methods. enablePlugin and disablePlugin take every
 * log line and channel name from that strings table, picking slots through ints. enablePlugin
 * opens a per-day log file and starts the core, hooks, channels and a delayed notice, and
 * disablePlugin closes user sessions and takes the hooks and channels down again.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.EnumSwitchMap;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

public class LoginPluginBase3 extends AbstractLoginPlugin {

    static {
        // Must run first, because loadParts and initStrings both index nLoginBukkit.ints, and that
        // array is null until this call fills it.
        initInts();
        // Runs before initStrings, which reads nLoginBukkit.parts for its first slots and sets it
        // back to null at the end. Swapping these two lines would make initStrings index a null
        // array, and the exception would abort loading of the class.
        loadParts();
        initStrings();
    }

    private static String[] stringTable;
    private LoginPacketHandler2 protocolLibHook;
    private LabyModHook labyModHook;
    private AuthSecurityModule twoFactorManager;
    private static String[] partTable;

    @Override
    public LabyModHook getLabyMod() {
        // Reads the labyMod field of nLoginBukkit. enablePlugin assigns it only on v1_8 and v1_12
        // servers, so on any other version, or before enablePlugin reaches that branch, this
        // returns whatever the field held before.
        return ((nLoginBukkit) this).labyMod;
    }

    @Override
    public void disablePlugin() {
        // All steps share one try block, so the first step that throws ends shutdown there. For
        // example, an exception from protocolLib.shutdown skips stopModules and both channel
        // unregistrations, and only the message at slot ints[0x2B] is logged together with the
        // throwable.
        try {
            // Started before any work so that clock.getTime() in the closing line covers the whole
            // shutdown sequence.
            Clock clock = new Clock();
            ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x1F]]);
            // The first segment depends on LoginHelper.isCurrentStateDefault(), and the plugin
            // version from the Bukkit description is then placed between two fixed strings.
            ErrorLogger.logTagged(new StringBuilder()
                    .append(LoginHelper.isCurrentStateDefault() ? nLoginBukkit.strings[nLoginBukkit.ints[0x20]] : nLoginBukkit.strings[nLoginBukkit.ints[0x21]])
                    .append(nLoginBukkit.strings[nLoginBukkit.ints[0x22]])
                    .append(((nLoginBukkit) this).getDescription()
                            .getVersion()).append(nLoginBukkit.strings[nLoginBukkit.ints[0x23]])
                    .toString());
            ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x24]]);
            // An entry qualifies only if its session has USER access and Server.getPlayer finds an
            // online player under the entry's key. For each qualifying entry, a USER PlayerSession
            // is opened with a null third argument and closed at once. Offline players and
            // sessions below USER are passed over.
            for (Map.Entry<String, PlayerSession2> entry : SessionManager.getAccountEntries()) {
                PlayerSession2 playerSession = entry.getValue();
                if (playerSession.hasAccess(AccessLevel.USER) && ((nLoginBukkit) this).getServer()
                        .getPlayer(entry.getKey()) != null) {
                    playerSession.openSession(AccessLevel.USER, PlayerSession.class, null)
                            .close();
                }
            }
            // The reference is cleared after shutdown, so getProtocolLib returns null afterwards
            // and a second disable does not shut the same handler down again.
            if (((nLoginBukkit) this).protocolLib != null) {
                ((nLoginBukkit) this).protocolLib.shutdown();
                ((nLoginBukkit) this).protocolLib = null;
            }
            ((nLoginBukkit) this).twoFactor.stopModules(this);
            // Keyed on the state enablePlugin leaves behind: labyMod is assigned only in the v1_8
            // or v1_12 branch that also registers a channel.
            if (((nLoginBukkit) this).labyMod != null) {
                ((nLoginBukkit) this).messenger.unregisterChannel2(nLoginBukkit.strings[nLoginBukkit.ints[0x25]]);
            }
            // Calls isBungeecord again rather than reading a stored flag, so the channel is
            // unregistered only if that call gives the same answer it gave at enable time.
            if (NLoginLoader.isBungeecord()) {
                ((nLoginBukkit) this).messenger.unregisterChannel2(nLoginBukkit.strings[nLoginBukkit.ints[0x26]]);
            }
            // Reports the time elapsed since the clock was created. The state-dependent middle
            // part is chosen by the same isCurrentStateDefault test used in the opening lines.
            ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x27]] +
                    (LoginHelper.isCurrentStateDefault() ? nLoginBukkit.strings[nLoginBukkit.ints[0x28]] : nLoginBukkit.strings[nLoginBukkit.ints[0x29]]) +
                    clock.getTime() +
                    nLoginBukkit.strings[nLoginBukkit.ints[0x2A]]);
        } catch (Throwable t) {
            // Catches Throwable, errors included, so a failed shutdown is logged here and never
            // propagates to the server.
            ErrorLogger.logError(nLoginBukkit.strings[nLoginBukkit.ints[0x2B]], t);
        }
    }

    @Override
    public AuthSecurityModule getTwoFactor() {
        // Returns nLoginBukkit's twoFactor field. disablePlugin calls stopModules on it directly,
        // so a null value there ends shutdown at that step.
        return ((nLoginBukkit) this).twoFactor;
    }

    @Override
    public void enablePlugin() {
        // Started first so that the final log line reports the time of the whole enable sequence.
        Clock clock = new Clock();
        // This is the log directory under the plugin data folder. The result of mkdirs is not
        // checked, and an existing directory is left as it is.
        File file = new File(((nLoginBukkit) this).getDataFolder(), nLoginBukkit.strings[nLoginBukkit.ints[0x01]]);
        file.mkdirs();
        // Builds the base name from the Clock's year, month and day, with separator strings
        // between them, so each new day gives a new base name.
        String name = new StringBuilder().append(clock.getYear())
                .append(nLoginBukkit.strings[nLoginBukkit.ints[0x02]])
                .append(clock.getMonth())
                .append(nLoginBukkit.strings[nLoginBukkit.ints[0x03]])
                .append(clock.getDay())
                .toString();
        // The first candidate is the base name plus a fixed ending, with no number.
        File logFile = new File(file, name + nLoginBukkit.strings[nLoginBukkit.ints[0x04]]);
        // pick the first free numbered log file of the day
        int i = nLoginBukkit.ints[0x01];
        // Each candidate that already exists raises the counter by one, and the next try uses base
        // name, separator, counter and ending. If the unnumbered file and the first numbered one
        // both exist, the loop stops at the second number.
        while (logFile.exists()) {
            i++;
            logFile = new File(file, name + nLoginBukkit.strings[nLoginBukkit.ints[0x05]] + i + nLoginBukkit.strings[nLoginBukkit.ints[0x06]]);
        }
        // Set before nLogin.startup and before every log call below.
        ErrorLogger.setLogFile(logFile);
        // This call sits outside the try, so an exception here leaves enablePlugin at once. It is
        // not logged by the catch below, and it does not trigger Bukkit.shutdown.
        nLogin.startup(this);
        try {
            // The configured stage decides the text of the version banner. Once the core is
            // enabled, it also decides which version handler runs.
            LoginStage stage = ((nLoginBukkit) this).getNplugin().getConfig().getStage();
            String prefix = nLoginBukkit.strings[nLoginBukkit.ints[0x07]];
            // All banner lines share the prefix string, and they appear in the log in the order
            // written here.
            ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x08]]);
            ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x09]]);
            ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x0A]]);
            ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x0B]]);
            ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x0C]]);
            ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x0D]]);
            // When stage is not NONE, the stage name is placed between two fixed strings. For
            // NONE, a single other string is appended instead.
            ErrorLogger.logTagged(prefix +
                    nLoginBukkit.strings[nLoginBukkit.ints[0x0E]] + ((nLoginBukkit) this).getVersion() +
                    (stage != LoginStage.NONE ? nLoginBukkit.strings[nLoginBukkit.ints[0x0F]] + stage +
                            nLoginBukkit.strings[nLoginBukkit.ints[0x10]]
                            : nLoginBukkit.strings[nLoginBukkit.ints[0x11]]));
            ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x12]]);
            // Must come before the state check, because getCurrentState is read right after this
            // call. Its answer decides whether the stage handler and the core plugin start.
            LoginPluginBootstrap.enablePlugin(this);
            if (LoginHelper.getCurrentState() == AuthState.ENABLED) {
                ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x13]]);
                try {
                    // The switch map turns the stage ordinal into a case number. Case 1 picks the
                    // legacy handler, case 2 the modern one, and any other stage runs neither. A
                    // null stage throws on ordinal() inside this try and is logged in the same way
                    // as a handler failure.
                    switch (EnumSwitchMap.$SwitchMap$com$prisarel$login$LoginStage[stage.ordinal()]) {
                        case 1:
                            StageVersionHandler.legacyHandler.handle(((nLoginBukkit) this).getVersion());
                            break;
                        case 2:
                            StageVersionHandler.modernHandler.handle(((nLoginBukkit) this).getVersion());
                            break;
                    }
                } catch (Exception e) {
                    // A handler failure is only logged, with the stage appended. Startup continues
                    // and getNplugin().start() still runs.
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x14]] + stage);
                }
                ((nLoginBukkit) this).getNplugin()
                        .start();
            } else {
                // When the state is not ENABLED, the version handler and getNplugin().start() are
                // skipped. The module, event and message setup below still runs.
                ErrorLogger.logTagged(prefix + nLoginBukkit.strings[nLoginBukkit.ints[0x15]]);
            }
            // This call and the two after it run on every enable, whatever the auth state is.
            ModuleRegistrar.register(this);
            EventFlagHolder.initialize(this);
            // The messenger is created only after this line, so during these three start calls
            // getMessenger still returns the previous field value.
            LoginBootstrap2.start(this);
            ((nLoginBukkit) this).messenger = new PluginMessageBridge(this);
            // One listener object serves every channel registered below.
            PluginMessageListener2 listener = new PluginMessageListener2(this);
            ServerVersion serverVersion = ServerVersion.getServerVersion();
            // Only these two server versions get the channel at slot ints[0x16] and a LabyModHook.
            // On every other version labyMod keeps its earlier value, and disablePlugin's null
            // check depends on that.
            if (serverVersion == ServerVersion.v1_8 || serverVersion == ServerVersion.v1_12) {
                ((nLoginBukkit) this).messenger.registerChannel(nLoginBukkit.strings[nLoginBukkit.ints[0x16]], listener);
                ((nLoginBukkit) this).labyMod = new LabyModHook(this);
            }
            // The proxy channel is registered whenever isBungeecord is true. LoginBootstrap3
            // starts only when the bungee feature flag is also on.
            if (NLoginLoader.isBungeecord()) {
                ((nLoginBukkit) this).messenger.registerChannel(nLoginBukkit.strings[nLoginBukkit.ints[0x17]], listener);
                // The log line below picks its text by the default-state test, and only then does
                // LoginBootstrap3 start.
                if (FeatureFlags.instance.isBungeeEnabled()) {
                    ErrorLogger.logTagged(prefix +
                            (LoginHelper.isCurrentStateDefault() ? nLoginBukkit.strings[nLoginBukkit.ints[0x18]]
                                    : nLoginBukkit.strings[nLoginBukkit.ints[0x19]]));
                    new LoginBootstrap3(this).onEnable();
                }
            }
            // The same ints[0x00] != 0 test also sets the first argument of runTaskLater, so the
            // registry state and that task setting both come from one table entry.
            nLogin.registry.setEnabled(nLoginBukkit.ints[0x00] != 0);
            ((nLoginBukkit) this).runTaskLater(nLoginBukkit.ints[0x00] != 0, () -> {
                // Checked when the task runs, five seconds after scheduling, not when it is
                // scheduled.
                if (LoginHelper.getCurrentState() != AuthState.ENABLED) {
                    return;
                }
                // Reads the registry flag at run time, so a change made during the delay decides
                // whether the notice lines are printed.
                if (nLogin.registry.isEnabled()) {
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x2C]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x2D]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x2E]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x2F]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x30]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x31]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x32]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x33]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x34]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x35]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x36]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x37]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x38]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x39]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x3A]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x3B]]);
                    ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x3C]]);
                }
            }, 5, TimeUnit.SECONDS);
            // Logs the time elapsed since the first clock, placed between strings chosen by the
            // default-state test.
            ErrorLogger.logTagged(nLoginBukkit.strings[nLoginBukkit.ints[0x1A]] +
                    (LoginHelper.isCurrentStateDefault() ? nLoginBukkit.strings[nLoginBukkit.ints[0x1B]]
                            : nLoginBukkit.strings[nLoginBukkit.ints[0x1C]]) +
                    clock.getTime() +
                    nLoginBukkit.strings[nLoginBukkit.ints[0x1D]]);
        } catch (Throwable t) {
            // Any throwable from the setup above is logged, and then Bukkit.shutdown stops the
            // whole server, not only this plugin.
            ErrorLogger.logError(nLoginBukkit.strings[nLoginBukkit.ints[0x1E]], t);
            Bukkit.shutdown();
        }
    }

    // Decrypts a Base64 payload whose length prefix and suffix are encoded in the text itself
    public static String decryptAesString(String encoded, String keyPart, long seed) {
        // Any failure is caught below, printed, and turned into a null return. Failures include a
        // null input, a suffix that is not a number, a text shorter than the cut widths, bad
        // Base64 or a wrong key.
        try {
            // Builds the cipher transformation name byte by byte in a fixed-length array,
            // interleaved with the assignments to the digest name. Every byte comes from the ints
            // table, so both names change if those entries change.
            byte[] transformationBytes = new byte[nLoginBukkit.ints[0x08]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[nLoginBukkit.ints[0x05]] = (byte) nLoginBukkit.ints[0x3E];
            transformationBytes[nLoginBukkit.ints[0x03]] = (byte) nLoginBukkit.ints[0x3F];
            byte[] digestBytes = new byte[nLoginBukkit.ints[0x03]];
            transformationBytes[nLoginBukkit.ints[0x04]] = (byte) nLoginBukkit.ints[0x40];
            digestBytes[nLoginBukkit.ints[0x01]] = (byte) nLoginBukkit.ints[0x41];
            digestBytes[nLoginBukkit.ints[0x02]] = (byte) nLoginBukkit.ints[0x35];
            transformationBytes[nLoginBukkit.ints[0x06]] = (byte) nLoginBukkit.ints[0x42];
            transformationBytes[nLoginBukkit.ints[0x07]] = (byte) nLoginBukkit.ints[0x43];
            new String(digestBytes, charset);
            digestBytes[nLoginBukkit.ints[0x00]] = (byte) nLoginBukkit.ints[0x44];
            // Read only after all three of its bytes have been set by the assignments above.
            String digestName = new String(digestBytes, charset);
            transformationBytes[nLoginBukkit.ints[0x01]] = (byte) nLoginBukkit.ints[0x45];
            transformationBytes[nLoginBukkit.ints[0x00]] = (byte) nLoginBukkit.ints[0x46];
            transformationBytes[nLoginBukkit.ints[0x02]] = (byte) nLoginBukkit.ints[0x47];
            String transformation = new String(transformationBytes, charset);
            // The key bytes are the digest of the seed's decimal text followed by keyPart, used at
            // full digest length. For example, seed -5 with keyPart "k" hashes the text "-5k", so
            // the same seed and keyPart always give the same key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(new StringBuilder().append(seed).append(keyPart).toString().getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // The opmode comes from ints[0x02], the same entry this method also uses as an array
            // length and as the wide field width.
            cipher.init(nLoginBukkit.ints[0x02], keySpec);
            String remaining = encoded;
            int encodedLength = encoded.length();
            // Two characters taken from the ints table form the decimal text that Integer.parseInt
            // reads in the flag test below.
            char[] digits = new char[nLoginBukkit.ints[0x02]];
            digits[nLoginBukkit.ints[0x00]] = (char) nLoginBukkit.ints[0x32];
            digits[nLoginBukkit.ints[0x01]] = (char) nLoginBukkit.ints[0x39];
            String number = new String(digits);
            // Added to the computed character code in the flag test. The cast to char covers only
            // the quotient expression, so the sum is compared as an int.
            int markerOffset = nLoginBukkit.ints[0x37];
            // the first character tells whether the length fields are one or two digits wide
            int flag = remaining.charAt(encodedLength + encodedLength * nLoginBukkit.ints[0x48]) == (char) (nLoginBukkit.ints[0x3C]
                    / (Integer.parseInt(number) + nLoginBukkit.ints[0x01]) * nLoginBukkit.ints[0x0A] + nLoginBukkit.ints[0x09]) + markerOffset
                    ? nLoginBukkit.ints[0x01] : nLoginBukkit.ints[0x00];
            // The length field has one of two widths, either this wide width or one less than it,
            // and flag chooses between them.
            int wideWidth = nLoginBukkit.ints[0x02];
            int lowerBound = wideWidth - nLoginBukkit.ints[0x01];
            String source = remaining;
            int length = remaining.length();
            int suffixWidth = flag != 0 ? wideWidth : lowerBound;
            // The last suffixWidth characters must be decimal digits that give how many characters
            // to drop from the front. If the width is two and the text ends in "12", its first
            // twelve characters are removed.
            String suffix = source.substring(length - suffixWidth);
            int offset = Integer.parseInt(suffix);
            double unusedFactor = 25.6737373474;
            // Cuts the front using that count. A count larger than the text length throws, and the
            // method then returns null.
            remaining = remaining.substring(offset);
            encoded.length();
            String trimmed = remaining;
            int start = nLoginBukkit.ints[0x01];
            int trimmedLength = remaining.length();
            int endWidth = flag != 0 ? wideWidth : lowerBound;
            // Skips the first start characters and the trailing field of the same width, measured
            // on the shortened text, leaving the Base64 payload.
            byte[] payload = trimmed.substring(start, trimmedLength - endWidth).getBytes(charset);
            // The payload is Base64-decoded, run through the cipher, and the resulting bytes are
            // read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            // Failures go only to standard error. The caller receives null, and the slot it fills
            // stays null.
            e.printStackTrace();
            return null;
        }
    }

    // XOR-decodes the text with a key bound to the calling class, then decrypts it
    public static String decryptXorAesString(String encoded, String keyPart, long seed) {
        try {
            // The stack frame at index ints[0x02] gives the class name that is hashed into the XOR
            // key. The same input therefore decodes to different text when the frame belongs to a
            // different class.
            StackTraceElement trace = Thread.currentThread()
                    .getStackTrace()[nLoginBukkit.ints[0x02]];
            trace.getLineNumber();
            String className = trace.getClassName();
            // The untouched seed is kept because the cipher key below is derived from it, not from
            // the mixed value.
            long originalSeed = seed;
            long key1 = seed;
            // The text length modulo ints[0x05] is added to the class name hash, and that sum is
            // XORed into the seed. A null class name counts as the empty string.
            int lengthMod = encoded.length() % nLoginBukkit.ints[0x05];
            String owner = className != null ? className : "";
            seed = key1 ^ (lengthMod + owner.hashCode());
            char[] array2 = new char[encoded.length()];
            int num = nLoginBukkit.ints[0x48];
            char[] array3 = encoded.toCharArray();
            int length1 = array3.length;
            int i = nLoginBukkit.ints[0x00];
            // Each character is XORed with its running index num and with the low sixteen bits of
            // the mixed seed, since the cast to char keeps only those bits. num starts at
            // ints[0x48] and grows by one before each write.
            while (i < length1) {
                char c = array3[i];
                num++;
                array2[num] = (char) (c ^ num ^ seed);
                i++;
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[nLoginBukkit.ints[0x03]];
            digestBytes[nLoginBukkit.ints[0x01]] = (byte) nLoginBukkit.ints[0x41];
            digestBytes[nLoginBukkit.ints[0x02]] = (byte) nLoginBukkit.ints[0x35];
            new String(digestBytes, charset);
            String decoded = new String(array2);
            digestBytes[nLoginBukkit.ints[0x00]] = (byte) nLoginBukkit.ints[0x44];
            String digestName = new String(digestBytes, charset);
            // A second short byte array spells the transformation name from its own ints entries.
            byte[] cipherBytes = new byte[nLoginBukkit.ints[0x03]];
            cipherBytes[nLoginBukkit.ints[0x02]] = (byte) nLoginBukkit.ints[0x49];
            cipherBytes[nLoginBukkit.ints[0x00]] = (byte) nLoginBukkit.ints[0x41];
            cipherBytes[nLoginBukkit.ints[0x01]] = (byte) nLoginBukkit.ints[0x4A];
            String transformation = new String(cipherBytes, charset);
            // The key is the digest of originalSeed's decimal text plus keyPart, cut to ints[0x08]
            // bytes with Arrays.copyOf.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(new StringBuilder().append(originalSeed).append(keyPart).toString().getBytes(charset)),
                    nLoginBukkit.ints[0x08]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(nLoginBukkit.ints[0x02], keySpec);
            // The XOR output must itself be Base64 text. It is Base64-decoded, run through the
            // cipher and read as UTF-8, in that order.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the shared nLoginBukkit.ints table, sized 0x4B, that every other method here indexes.
     * Entries serve at once as array indices, lengths, field widths, character codes and flags, so
     * changing one value moves string slots and alters unrelated code that reads the same entry.
     */
    private static void initInts() {
        nLoginBukkit.ints = new int[0x4B];
        // The & applies to the two parenthesised XOR results, the second one inverted with ~.
        nLoginBukkit.ints[0x00] = (0x3d ^ 0x71) & ~(0xf0 ^ 0xbc);
        // Entries 0x01, 0x02, 0x03 and 0x48 come from the lengths of decoder results on an empty
        // string, so they depend on those decoder classes, not on arithmetic here. Entry 0x48
        // stores the negated length.
        nLoginBukkit.ints[0x01] = StringDecoderA.decodeBase("", (byte) 0x15, 65)
                .length();
        nLoginBukkit.ints[0x02] = StringDecoder10.decodeOffset1212("", (byte) 0x15, 70)
                .length();
        nLoginBukkit.ints[0x03] = StringDecoder22.decodeWide("", (byte) 0x15, 71)
                .length();
        // The remaining entries are constant expressions built from XOR, AND, inversion, addition
        // and subtraction.
        nLoginBukkit.ints[0x04] = 0x6f ^ 0x72 ^ (0xd8 ^ 0xc1);
        nLoginBukkit.ints[0x05] = 0x55 ^ 0x5d ^ (0xa0 ^ 0xad);
        // Addition and subtraction bind tighter than ^, so this reads (20 + 50 - 51 + 130) ^ (23 +
        // 37 - 56 + 143). The same grouping holds for every line of this shape.
        nLoginBukkit.ints[0x06] = 20 + 50 - 51 + 130 ^ 23 + 37 - 56 + 143;
        nLoginBukkit.ints[0x07] = 0x60 ^ 0x67;
        nLoginBukkit.ints[0x08] = 0x24 ^ 0x2c;
        nLoginBukkit.ints[0x09] = 0x9e ^ 0x98 ^ (0x24 ^ 0x2b);
        nLoginBukkit.ints[0x0A] = 0xd8 ^ 0xbb ^ (0x57 ^ 0x3e);
        nLoginBukkit.ints[0x0B] = 72 + 0 - -13 + 71 ^ 76 + 76 - 26 + 25;
        nLoginBukkit.ints[0x0C] = 0x35 ^ 0x39;
        nLoginBukkit.ints[0x0D] = 152 + 47 - 146 + 103 ^ 135 + 124 - 224 + 110;
        nLoginBukkit.ints[0x0E] = 52 + 25 - -36 + 67 ^ 115 + 46 - 10 + 35;
        nLoginBukkit.ints[0x0F] = 86 + 96 - 93 + 91 ^ 33 + 163 - 32 + 23;
        nLoginBukkit.ints[0x10] = 0x88 ^ 0x98;
        nLoginBukkit.ints[0x11] = 0 ^ 0x11;
        nLoginBukkit.ints[0x12] = 0x4f ^ 0x5d;
        nLoginBukkit.ints[0x13] = 0xa6 ^ 0xb5;
        nLoginBukkit.ints[0x14] = 134 + 164 - 186 + 54 ^ 28 + 6 - -125 + 19;
        nLoginBukkit.ints[0x15] = 0xa4 ^ 0xb1;
        nLoginBukkit.ints[0x16] = 0xd5 ^ 0xc3;
        nLoginBukkit.ints[0x17] = 93 + 61 - 92 + 70 ^ 1 + 60 - -74 + 12;
        nLoginBukkit.ints[0x18] = 0xb7 ^ 0xaf;
        nLoginBukkit.ints[0x19] = 0xc5 ^ 0xa1 ^ (0x22 ^ 0x5f);
        nLoginBukkit.ints[0x1A] = 45 + 9 - 18 + 145 ^ 116 + 112 - 164 + 111;
        nLoginBukkit.ints[0x1B] = 0x32 ^ 0x6d ^ (6 ^ 0x42);
        nLoginBukkit.ints[0x1C] = 0xa9 ^ 0xb5;
        nLoginBukkit.ints[0x1D] = 71 + 136 - 46 + 10 ^ 128 + 162 - 162 + 54;
        nLoginBukkit.ints[0x1E] = 57 + 61 - 77 + 115 ^ 117 + 117 - 210 + 106;
        nLoginBukkit.ints[0x1F] = 0x6a ^ 0x1a ^ (0x34 ^ 0x5b);
        nLoginBukkit.ints[0x20] = 4 + 111 - -14 + 2 ^ 59 + 162 - 85 + 27;
        nLoginBukkit.ints[0x21] = 0x6e ^ 0x4f;
        nLoginBukkit.ints[0x22] = 54 + 33 - 78 + 174 ^ 133 + 106 - 110 + 20;
        nLoginBukkit.ints[0x23] = 0x1e ^ 0x3d;
        nLoginBukkit.ints[0x24] = 0x79 ^ 0x36 ^ (0x4f ^ 0x24);
        nLoginBukkit.ints[0x25] = 0x63 ^ 0x46;
        nLoginBukkit.ints[0x26] = 125 + 82 - 205 + 138 ^ 17 + 22 - 21 + 152;
        nLoginBukkit.ints[0x27] = 116 + 27 - 33 + 27 ^ 102 + 88 - 171 + 155;
        nLoginBukkit.ints[0x28] = 0x37 ^ 0x1f;
        nLoginBukkit.ints[0x29] = 0xb0 ^ 0x99;
        nLoginBukkit.ints[0x2A] = 32 + 230 - 88 + 62 ^ 30 + 15 - 41 + 194;
        nLoginBukkit.ints[0x2B] = 0x20 ^ 0xb;
        nLoginBukkit.ints[0x2C] = 0x9d ^ 0xb1;
        nLoginBukkit.ints[0x2D] = 0x6e ^ 0x6b ^ (0x4d ^ 0x65);
        nLoginBukkit.ints[0x2E] = 0x23 ^ 0xd;
        nLoginBukkit.ints[0x2F] = 154 + 79 - 175 + 107 ^ 39 + 6 - -75 + 18;
        nLoginBukkit.ints[0x30] = 0x5b ^ 0x6b;
        nLoginBukkit.ints[0x31] = 76 + 96 - 16 + 3 ^ 32 + 105 - 105 + 142;
        nLoginBukkit.ints[0x32] = 0x4a ^ 0x78;
        nLoginBukkit.ints[0x33] = 105 + 102 - 90 + 30 ^ 58 + 107 - 123 + 118;
        // & binds tighter than ^, so this reads ((0x35 ^ 0x2b) & ~(0x43 ^ 0x5d)) ^ (0xa8 ^ 0x9c).
        nLoginBukkit.ints[0x34] = (0x35 ^ 0x2b) & ~(0x43 ^ 0x5d) ^ (0xa8 ^ 0x9c);
        nLoginBukkit.ints[0x35] = 4 ^ 0x31;
        nLoginBukkit.ints[0x36] = 0x3e ^ 0x72 ^ (0x47 ^ 0x3d);
        nLoginBukkit.ints[0x37] = 0xd ^ 0x3a;
        nLoginBukkit.ints[0x38] = 0x4f ^ 0x77;
        nLoginBukkit.ints[0x39] = 0x6d ^ 0x54;
        nLoginBukkit.ints[0x3A] = 0x25 ^ 0x1f;
        nLoginBukkit.ints[0x3B] = 0xba ^ 0x8b ^ (0x1c ^ 0x16);
        nLoginBukkit.ints[0x3C] = 0xa1 ^ 0x9d;
        nLoginBukkit.ints[0x3D] = 0x23 ^ 0x1e;
        nLoginBukkit.ints[0x3E] = 0x1f ^ 0x12 ^ (0xfb ^ 0x9f);
        nLoginBukkit.ints[0x3F] = 0x74 ^ 3;
        nLoginBukkit.ints[0x40] = 0xdc ^ 0xa5 ^ (0xb ^ 0x14);
        nLoginBukkit.ints[0x41] = 0x21 ^ 0x65;
        nLoginBukkit.ints[0x42] = 0x8f ^ 0x90 ^ (0x3f ^ 0x53);
        nLoginBukkit.ints[0x43] = 147 + 129 - 271 + 191 ^ 66 + 52 - -32 + 22;
        nLoginBukkit.ints[0x44] = 0x30 ^ 0x49 ^ (0x92 ^ 0xa6);
        nLoginBukkit.ints[0x45] = 0xed ^ 0x81;
        nLoginBukkit.ints[0x46] = 0x7b ^ 0x39;
        nLoginBukkit.ints[0x47] = 0xab ^ 0xc4;
        nLoginBukkit.ints[0x48] = -StringDecoder1.decodeWide("", (byte) 0x15, 71)
                .length();
        nLoginBukkit.ints[0x49] = 73 + 99 - 106 + 79 ^ 22 + 156 - 43 + 59;
        nLoginBukkit.ints[0x4A] = 247 + 56 - 179 + 130 ^ 135 + 123 - 253 + 182;
    }

    private static void initStrings() {
        // The table size comes from ints[0x3D], and each slot is addressed through ints[0x00] to
        // ints[0x3C]. Slots therefore follow the values stored in ints, not the written hex
        // positions.
        nLoginBukkit.strings = new String[nLoginBukkit.ints[0x3D]];
        // The first twelve slots take consecutive pairs from parts: encoded text at the even index
        // and its key part at the odd index after it. Each call passes its own fixed seed, and the
        // same text needs that same seed to decode.
        nLoginBukkit.strings[nLoginBukkit.ints[0x00]] = nLoginBukkit.decryptAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x00]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x01]], -2110913676993317418L);
        // Which of the two decrypt methods fills a slot is fixed per line, and the two are mixed
        // throughout the table.
        nLoginBukkit.strings[nLoginBukkit.ints[0x01]] = nLoginBukkit.decryptXorAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x02]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x03]], 3278104021689242858L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x02]] = nLoginBukkit.decryptXorAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x04]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x05]], -5978096034939804671L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x03]] = nLoginBukkit.decryptAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x06]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x07]], 5606144374145171571L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x04]] = nLoginBukkit.decryptAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x08]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x09]], 2561486894127357288L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x05]] = nLoginBukkit.decryptAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x0A]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x0B]], 719814694043473607L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x06]] = nLoginBukkit.decryptXorAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x0C]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x0D]], -3773751749445144078L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x07]] = nLoginBukkit.decryptXorAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x0E]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x0F]], 4513707254352494148L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x08]] = nLoginBukkit.decryptXorAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x10]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x11]], 631166523204492136L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x09]] = nLoginBukkit.decryptXorAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x12]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x13]], 6666469581026022461L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x0A]] = nLoginBukkit.decryptXorAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x14]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x15]], 3917568582099569726L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x0B]] = nLoginBukkit.decryptAesString(nLoginBukkit.parts[nLoginBukkit.ints[0x16]],
                nLoginBukkit.parts[nLoginBukkit.ints[0x17]], 4952566103036894258L);
        // From here on, both the encoded text and the key part come from StringDecoder calls on an
        // empty string with byte 0x25 and a selector number, not from parts.
        nLoginBukkit.strings[nLoginBukkit.ints[0x0C]] = nLoginBukkit.decryptXorAesString(StringDecoder2.decodeExtended("", (byte) 0x25, 69),
                StringDecoder3.decodeExtended("", (byte) 0x25, 69), -3834065705799927967L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x0D]] = nLoginBukkit.decryptAesString(StringDecoder4.decodeWide("", (byte) 0x25, 71),
                StringDecoder5.decodeExtended("", (byte) 0x25, 69), -1403424488033000281L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x0E]] = nLoginBukkit.decryptAesString(StringDecoder22.decodeBase("", (byte) 0x25, 65),
                StringDecoder6.decodeOffset("", (byte) 0x25, 70), -1540227833573789104L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x0F]] = nLoginBukkit.decryptAesString(StringDecoder7.decodeBase("", (byte) 0x25, 65),
                StringDecoder9.decodeBase("", (byte) 0x25, 65), -8054822947483129808L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x10]] = nLoginBukkit.decryptAesString(StringDecoder11.decodeOffset("", (byte) 0x25, 70),
                StringDecoder12.decodeOffset("", (byte) 0x25, 70), -2138860337323726678L);
        // Both arguments of this slot come from the same decoder call with the same inputs.
        nLoginBukkit.strings[nLoginBukkit.ints[0x11]] = nLoginBukkit.decryptAesString(StringDecoder7.decodeShort("", (byte) 0x25, 67),
                StringDecoder7.decodeShort("", (byte) 0x25, 67), 4026250447125293078L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x12]] = nLoginBukkit.decryptXorAesString(StringDecoder2.decodeDirect("", (byte) 0x25, 68),
                StringDecoder13.decodeShort("", (byte) 0x25, 67), -169832638120902599L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x13]] = nLoginBukkit.decryptAesString(StringDecoder14.decodeBase("", (byte) 0x25, 65),
                StringDecoder10.decodeWide("", (byte) 0x25, 71), 557330025383762099L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x14]] = nLoginBukkit.decryptAesString(StringDecoder1.decodeWide("", (byte) 0x25, 71),
                StringDecoder14.decodeDirect("", (byte) 0x25, 68), -6806885849285134163L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x15]] = nLoginBukkit.decryptAesString(StringDecoder15.decodeBase("", (byte) 0x25, 65),
                StringDecoder16.decodeDirect("", (byte) 0x25, 68), 4784766209880094478L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x16]] = nLoginBukkit.decryptAesString(StringDecoder22.decodeExtended("", (byte) 0x25, 69),
                StringDecoder17.decodeWide("", (byte) 0x25, 71), 1032077907526637229L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x17]] = nLoginBukkit.decryptXorAesString(StringDecoder18.decodeShort("", (byte) 0x25, 67),
                StringDecoder2.decodeDirect("", (byte) 0x25, 68), -6922836972583946123L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x18]] = nLoginBukkit.decryptAesString(StringDecoder6.decodeDirect("", (byte) 0x25, 68),
                StringDecoder5.decodeExtended("", (byte) 0x25, 69), 8540230894149656234L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x19]] = nLoginBukkit.decryptAesString(StringDecoder9.decodeExtended("", (byte) 0x25, 69),
                StringDecoder4.decodeOffset("", (byte) 0x25, 70), 3150334049236880106L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x1A]] = nLoginBukkit.decryptAesString(StringDecoder22.decodeWide("", (byte) 0x25, 71),
                StringDecoder2.decodeOffset("", (byte) 0x25, 70), -1617350963616831790L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x1B]] = nLoginBukkit.decryptXorAesString(StringDecoderA.decodeShort("", (byte) 0x25, 67),
                StringDecoder19.decodeWide("", (byte) 0x25, 71), -8887485776944804469L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x1C]] = nLoginBukkit.decryptXorAesString(StringDecoder3.decodeDirect("", (byte) 0x25, 68),
                StringDecoder13.decodeWide("", (byte) 0x25, 71), 202925379025158263L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x1D]] = nLoginBukkit.decryptAesString(StringDecoder1.decodeBase("", (byte) 0x25, 65),
                StringDecoder20.decodeExtended("", (byte) 0x25, 69), 7646371188484318863L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x1E]] = nLoginBukkit.decryptXorAesString(StringDecoder12.decodeBase("", (byte) 0x25, 65),
                StringDecoder21.decodeBase("", (byte) 0x25, 65), 1599598280266726950L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x1F]] = nLoginBukkit.decryptXorAesString(StringDecoder15.decodeDirect("", (byte) 0x25, 68),
                StringDecoder23.decodeOffset("", (byte) 0x25, 70), -5890870329737930787L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x20]] = nLoginBukkit.decryptAesString(StringDecoder12.decodeWide("", (byte) 0x25, 71),
                StringDecoder6.decodeBase("", (byte) 0x25, 65), -5604035403404975563L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x21]] = nLoginBukkit.decryptAesString(StringDecoder20.decodeBase("", (byte) 0x25, 65),
                StringDecoder12.decodeDirect("", (byte) 0x25, 68), -6029692987134897587L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x22]] = nLoginBukkit.decryptXorAesString(StringDecoder24.decodeExtended("", (byte) 0x25, 69),
                StringDecoder14.decodeOffset("", (byte) 0x25, 70), -4401309666786992941L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x23]] = nLoginBukkit.decryptAesString(StringDecoder10.decodeOffset1212("", (byte) 0x25, 70),
                StringDecoder4.decodeExtended("", (byte) 0x25, 69), 2078692245881587362L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x24]] = nLoginBukkit.decryptAesString(StringDecoder25.decodeExtended("", (byte) 0x25, 69),
                StringDecoder15.decodeShort("", (byte) 0x25, 67), 5319482726850087235L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x25]] = nLoginBukkit.decryptAesString(StringDecoder14.decodeOffset("", (byte) 0x25, 70),
                StringDecoder3.decodeOffset("", (byte) 0x25, 70), 1274651821462230699L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x26]] = nLoginBukkit.decryptXorAesString(StringDecoder21.decodeWide("", (byte) 0x25, 71),
                StringDecoder8.decodeExtended("", (byte) 0x25, 69), 1739510841631903284L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x27]] = nLoginBukkit.decryptAesString(StringDecoder17.decodeDirect("", (byte) 0x25, 68),
                StringDecoder24.decodeShort("", (byte) 0x25, 67), -620790894740134366L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x28]] = nLoginBukkit.decryptXorAesString(StringDecoder4.decodeWide("", (byte) 0x25, 71),
                StringDecoder24.decodeWide("", (byte) 0x25, 71), -2857610835160748775L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x29]] = nLoginBukkit.decryptXorAesString(StringDecoder5.decodeDirect("", (byte) 0x25, 68),
                StringDecoder12.decodeBase("", (byte) 0x25, 65), -8508595141653921938L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x2A]] = nLoginBukkit.decryptXorAesString(StringDecoder16.decodeBase("", (byte) 0x25, 65),
                StringDecoder14.decodeWide("", (byte) 0x25, 71), 1632174816565068760L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x2B]] = nLoginBukkit.decryptAesString(StringDecoder26.decodeExtended("", (byte) 0x25, 69),
                StringDecoder6.decodeOffset("", (byte) 0x25, 70), -9061855894302470417L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x2C]] = nLoginBukkit.decryptAesString(StringDecoder21.decodeDirect("", (byte) 0x25, 68),
                StringDecoder9.decodeShort("", (byte) 0x25, 67), 8077213406874454321L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x2D]] = nLoginBukkit.decryptAesString(StringDecoder9.decodeWide("", (byte) 0x25, 71),
                StringDecoder25.decodeWide("", (byte) 0x25, 71), 1221095449658313168L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x2E]] = nLoginBukkit.decryptXorAesString(StringDecoder9.decodeOffset("", (byte) 0x25, 70),
                StringDecoder14.decodeOffset("", (byte) 0x25, 70), -2706206787723074258L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x2F]] = nLoginBukkit.decryptAesString(StringDecoder16.decodeDirect("", (byte) 0x25, 68),
                StringDecoder16.decodeDirect("", (byte) 0x25, 68), 442688977438730580L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x30]] = nLoginBukkit.decryptAesString(StringDecoder17.decodeBase("", (byte) 0x25, 65),
                StringDecoder5.decodeDirect("", (byte) 0x25, 68), -3734840642423485223L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x31]] = nLoginBukkit.decryptXorAesString(StringDecoder12.decodeShort("", (byte) 0x25, 67),
                StringDecoder8.decodeShort("", (byte) 0x25, 67), -9090487332353294682L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x32]] = nLoginBukkit.decryptXorAesString(StringDecoder17.decodeExtended("", (byte) 0x25, 69),
                StringDecoder15.decodeShort("", (byte) 0x25, 67), 6567283248489713523L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x33]] = nLoginBukkit.decryptXorAesString(StringDecoder21.decodeOffset("", (byte) 0x25, 70),
                StringDecoder21.decodeBase("", (byte) 0x25, 65), -691133403358264497L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x34]] = nLoginBukkit.decryptAesString(StringDecoder17.decodeOffset("", (byte) 0x25, 70),
                StringDecoder18.decodeOffset("", (byte) 0x25, 70), 2617964169951449298L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x35]] = nLoginBukkit.decryptAesString(StringDecoder5.decodeShort("", (byte) 0x25, 67),
                StringDecoder25.decodeExtended("", (byte) 0x25, 69), 140802096368953563L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x36]] = nLoginBukkit.decryptXorAesString(StringDecoder3.decodeWide("", (byte) 0x25, 71),
                StringDecoder15.decodeOffset("", (byte) 0x25, 70), -2249504949571039289L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x37]] = nLoginBukkit.decryptAesString(StringDecoder17.decodeDirect("", (byte) 0x25, 68),
                StringDecoderA.decodeShort("", (byte) 0x25, 67), -7173072775300098465L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x38]] = nLoginBukkit.decryptAesString(StringDecoder25.decodeWide("", (byte) 0x25, 71),
                StringDecoder8.decodeOffset("", (byte) 0x25, 70), -4860325145265053560L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x39]] = nLoginBukkit.decryptXorAesString(StringDecoder19.decodeDirect("", (byte) 0x25, 68),
                StringDecoder18.decodeDirect("", (byte) 0x25, 68), -1114211479094620970L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x3A]] = nLoginBukkit.decryptAesString(StringDecoderA.decodeBase("", (byte) 0x25, 65),
                StringDecoder27.decodeShort("", (byte) 0x25, 67), -406196154592279917L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x3B]] = nLoginBukkit.decryptXorAesString(StringDecoder14.decodeDirect("", (byte) 0x25, 68),
                StringDecoder16.decodeWide("", (byte) 0x25, 71), -8088829520534625392L);
        nLoginBukkit.strings[nLoginBukkit.ints[0x3C]] = nLoginBukkit.decryptAesString(StringDecoder15.decodeBase("", (byte) 0x25, 65),
                StringDecoder6.decodeExtended("", (byte) 0x25, 69), -4347625120081396079L);
        // Clears parts once every slot is filled, so nothing after class loading can read them. A
        // slot whose decryption failed stays null, and nothing retries it.
        nLoginBukkit.parts = null;
    }

    // splits the encoded string parts out of the source file name
    private static void loadParts() {
        // Reads the source file name recorded in the stack frame at index ints[0x00], and the
        // parts are cut out of that name. StackTraceElement.getFileName returns null when no name
        // is recorded, which leaves s null and makes class loading fail.
        String s = new Exception().getStackTrace()[nLoginBukkit.ints[0x00]].getFileName();
        // Keeps the text that starts ints[0x01] characters after the first occurrence of one
        // marker and ends at the last separator, then splits it on that separator. String.split
        // reads the separator as a regular expression and drops trailing empty pieces.
        nLoginBukkit.parts = s.substring(s.indexOf(StringDecoder8.decodeShift127Alt("", (byte) 0x1, 71)) + nLoginBukkit.ints[0x01],
                s.lastIndexOf(StringDecoder22.decodeShort("", (byte) 0x1, 67)))
                .split(StringDecoder22.decodeShort("", (byte) 0x1, 67));
    }

    @Override
    public PluginMessageBridge getMessenger() {
        // Returns nLoginBukkit's messenger field, which enablePlugin sets to a new
        // PluginMessageBridge. Before that point it returns whatever the field held.
        return ((nLoginBukkit) this).messenger;
    }

    /**
     * Stores the handler in nLoginBukkit's field. disablePlugin shuts down and clears whichever
     * handler was stored here last.
     */
    @Override
    public void setProtocolLib(LoginPacketHandler2 protocolLib) {
        ((nLoginBukkit) this).protocolLib = protocolLib;
    }

    @Override
    public LoginManagement getLoginManagement() {
        // Returns nLoginBukkit's loginManagement field, which nothing in this class assigns.
        return ((nLoginBukkit) this).loginManagement;
    }

    @Override
    public LoginPacketHandler2 getProtocolLib() {
        // Returns null once disablePlugin has run, because that method clears the field after
        // shutting the handler down.
        return ((nLoginBukkit) this).protocolLib;
    }

}
