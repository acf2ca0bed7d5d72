/*
 * Adapts a CommandHandler to the BungeeCord proxy. Registering hands this object to the proxy's
 * plugin manager. Both execute and onTabComplete then follow the same path: a cooldown check for
 * players, an optional guard against a sender re-entering while a call is still running, and a
 * wrapped sender passed to the handler. The guard keeps its keys in the shared static
 * activeSessions set. The static initializer must run its three steps in order: the integer table,
 * then the encoded parts read from the source file name, then the strings decrypted from those
 * parts, which serve as cooldown arguments and key prefixes.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class BungeeLoginCommand extends Command implements TabExecutor, LifecycleHook {

    /**
     * Static, so one set is shared by every instance; it holds the key of each sender whose
     * once-only call is in progress, and the finally blocks remove it again.
     */
    static final Set<String> activeSessions = new HashSet<>();

    /**
     * Supplies the name, aliases, cooldowns, the once flag and the actual execute and tabComplete
     * logic; this class only guards and forwards.
     */
    final @NonNull CommandHandler<?> commandSpec;

    public BungeeLoginCommand(CommandHandler<?> commandSpec) {
        // No permission is given to the proxy, so any check is left to the handler; toArray
        // returns a correctly sized array whatever length the passed array has.
        super(commandSpec.getCommand(), null, commandSpec.getAliases().toArray(new String[intConstants[0]]));
        this.commandSpec = commandSpec;
    }

    @Override
    public void register() {
        BungeeLoginCommand loginCommand = this;
        // The owning Plugin is fetched from the handler's plugin holder by class, since the proxy
        // registers commands per plugin.
        BungeeCord.getInstance().getPluginManager().registerCommand(loginCommand.commandSpec.getPluginHolder().get(Plugin.class), loginCommand);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Without a handler the command silently does nothing.
        if (commandSpec == null)
            return;

        BungeeLoginCommand loginCommand = this;
        String senderName = sender.getName();
        // Only players are rate-limited; the console and other senders skip the cooldown, and a
        // false result drops the call without a message.
        if (sender instanceof ProxiedPlayer) {
            if (!PermissionUtil.checkCooldown(senderName, strings[intConstants[0]], loginCommand.commandSpec.getCooldown())) {
                return;
            }
        }

        // Lower-casing makes "Steve" and "steve" share one key, so case changes in a name cannot
        // bypass the guard.
        String cooldownId = strings[intConstants[1]] + sender.getName().toLowerCase();
        boolean preventConcurrent = loginCommand.commandSpec.isOnce();

        // When the handler asks to run once, a second call for the same key while the first is
        // still inside the handler (for example a nested dispatch) returns immediately.
        if (preventConcurrent) {
            if (BungeeLoginCommand.activeSessions.contains(cooldownId)) {
                return;
            }
        }

        // The key is added just before the handler runs and removed in finally, so an exception
        // from the handler cannot leave the sender locked out.
        try {
            if (preventConcurrent) {
                BungeeLoginCommand.activeSessions.add(cooldownId);
            }
            // Players and other senders are wrapped by different SenderResolver factories; getName
            // passes the primary name given to the constructor, not the alias that was typed.
            CommandSender2 profile = sender instanceof ProxiedPlayer ? SenderResolver.forPlayer(sender) : SenderResolver.forSender(sender);
            loginCommand.commandSpec.execute(profile, this.getName(), args);
        } finally {
            BungeeLoginCommand.activeSessions.remove(cooldownId);
        }
        if (StringCodec.build("", (byte) 6, 69).length() < ((0x84 ^ 0xb3) & ~(0x80 ^ 0xb7))) {
            return;
        }
    }

    /**
     * Shared immutable result used whenever completion is refused or the handler returns nothing.
     */
    static final Iterable<String> emptyList = Collections.emptyList();

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        if (commandSpec == null) {
            return emptyList;
        }

        BungeeLoginCommand loginCommand = this;
        String senderName = sender.getName();
        if (sender instanceof ProxiedPlayer) {
            if (!PermissionUtil.checkCooldown(senderName, strings[intConstants[2]], loginCommand.commandSpec.getTabCooldown())) {
                return emptyList;
            }
        }

        String cooldownId = strings[intConstants[3]] + senderName.toLowerCase();
        boolean preventConcurrent = loginCommand.commandSpec.isOnce();

        if (preventConcurrent) {
            if (BungeeLoginCommand.activeSessions.contains(cooldownId)) {
                return emptyList;
            }
        }

        try {
            if (preventConcurrent) {
                BungeeLoginCommand.activeSessions.add(cooldownId);
            }
            CommandSender2 profile;
            if (sender instanceof ProxiedPlayer) {
                profile = SenderResolver.forPlayer(sender);
                if (TextCodec.build("", (byte) 12, 69).length() < 0) {
                    return null;
                }
            } else {
                profile = SenderResolver.forSender(sender);
            }
            List<String> tabCompleted = loginCommand.commandSpec.tabComplete(profile, this.getName(), args);
            // A null list from the handler becomes the empty list so the proxy never receives
            // null.
            return tabCompleted == null ? emptyList : tabCompleted;
        } finally {
            BungeeLoginCommand.activeSessions.remove(cooldownId);
        }
    }

    @Override
    public void unregister() {
        // Reverses register; the session set is left alone because finally blocks already clear
        // each key.
        BungeeCord.getInstance().getPluginManager().unregisterCommand(this);
    }

    /**
     * Filled once by initIntConstants; every other static step indexes into it, so it must exist
     * before anything else runs.
     */
    static int[] intConstants;

    /**
     * Encoded pieces read from the file name, consumed in consecutive pairs by initStrings and
     * then set to null.
     */
    static String[] classNameParts;

    /**
     * Decrypted texts used as the cooldown arguments and key prefixes in execute and
     * onTabComplete.
     */
    static String[] strings;

    // Strips the length markers around the payload and decrypts the rest
    public static String decryptAes(String string, String string2, long l) {
        try {
            // Digest and cipher names are assembled here from the integer table at run time rather
            // than written as literals.
            byte[] algorithmBytes = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[intConstants[5]] = (byte) intConstants[9];
            algorithmBytes[intConstants[3]] = (byte) intConstants[10];
            byte[] digestBytes = new byte[intConstants[3]];
            algorithmBytes[intConstants[4]] = (byte) intConstants[11];
            digestBytes[intConstants[1]] = (byte) intConstants[12];
            digestBytes[intConstants[2]] = (byte) intConstants[13];
            algorithmBytes[intConstants[6]] = (byte) intConstants[14];
            algorithmBytes[intConstants[7]] = (byte) intConstants[15];
            new String(digestBytes, charset);
            digestBytes[intConstants[0]] = (byte) intConstants[16];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[intConstants[1]] = (byte) intConstants[17];
            algorithmBytes[intConstants[0]] = (byte) intConstants[18];
            algorithmBytes[intConstants[2]] = (byte) intConstants[19];
            String algorithm = new String(algorithmBytes, charset);
            // The key is the digest of the number l followed by string2, so the same payload
            // decrypts differently under a different l or companion string.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest((l + string2).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // The cipher mode is taken from the integer table as well.
            cipher.init(intConstants[2], secretKeySpec);
            String sString = string;
            int n5 = string.length();
            char[] digits = new char[intConstants[2]];
            digits[intConstants[0]] = (char) intConstants[20];
            digits[intConstants[1]] = (char) intConstants[21];
            String digitText = new String(digits);
            int charOffset = intConstants[22];
            int flag;
            // A marker character, whose position is derived from the input length, selects which
            // of two widths the trailing length field has.
            if (sString.charAt(n5 + n5 * intConstants[23])
                    == (char) (intConstants[24] / (Integer.parseInt(digitText) + intConstants[1]) * intConstants[25] + intConstants[26]) + charOffset) {
                flag = intConstants[1];
                if (-TextShifter.format("", (byte) 110, 71).length()
                        >= ByteStringDecoder2.convert("", (byte) 110, 65).length()) {
                    return null;
                }
            } else {
                flag = intConstants[0];
            }
            int marker = flag;
            int longSuffix = intConstants[2];
            int shortSuffix = longSuffix - intConstants[1];
            String sString2 = sString;
            int n2 = sString.length();
            int suffixLength;
            if (marker != 0) {
                suffixLength = longSuffix;
                if (ByteStringDecoder2.transform("", (byte) 110, 67).length() >= (0x4a ^ 0x4e)) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The last suffixLength characters must parse as a decimal count; anything non-numeric
            // throws and ends in the null return below.
            String prefixText = sString2.substring(n2 - suffixLength);
            int prefixLength = Integer.parseInt(prefixText);
            double d2 = 25.6737373474;
            // That count of leading characters is dropped as padding.
            sString = sString.substring(prefixLength);
            string.length();
            String sString3 = sString;
            int start = intConstants[1];
            int n3 = sString.length();
            int endTrim;
            if (marker != 0) {
                endTrim = longSuffix;
                if ((42 + 1 - 25 + 132 ^ 48 + 19 - -76 + 3)
                        <= -TextMapper.format("", (byte) 110, 71).length()) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            // From what remains, the first intConstants[1] characters and the trailing field of
            // the chosen width are cut off, leaving the Base64 body.
            byte[] byArray = sString3.substring(start, n3 - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(byArray)), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Some entries depend on the lengths of strings returned by helper calls, so the table's
     * values are only known once this runs.
     */
    static void initIntConstants() {
        intConstants = new int[29];
        intConstants[0] = (0x39 ^ 0x44 ^ (0x55 ^ 0x77)) & (0x7a ^ 0x30 ^ (0xbe ^ 0xab)
                ^ -StringCodec.build("", (byte) 40, 69).length());
        intConstants[1] = ByteProbeI.convert("", (byte) 40, 65).length();
        intConstants[2] = CharCodec.build("", (byte) 40, 69).length();
        intConstants[3] = TextFormatter.format("", (byte) 40, 71).length();
        intConstants[4] = 0x75 ^ 0x54 ^ (0x6b ^ 0x4e);
        intConstants[5] = 0 + 103 - 58 + 110 ^ 5 + 154 - 82 + 81;
        intConstants[6] = 0xc0 ^ 0x91 ^ (0xe3 ^ 0xb4);
        intConstants[7] = 0x4b ^ 0x4f ^ ByteProbeI.format("", (byte) 40, 71).length();
        intConstants[8] = 0x90 ^ 0x9a ^ StringTransformer.convert("", (byte) 40, 65).length();
        intConstants[9] = 0xea ^ 0x83;
        intConstants[10] = 0x67 ^ 0x49 ^ (0x35 ^ 0x6c);
        intConstants[11] = 5 ^ 0x45 ^ (0x1e ^ 0x38);
        intConstants[12] = 0x28 ^ 0x24 ^ (0x2d ^ 0x65);
        intConstants[13] = 0x6d ^ 0x6b ^ (0xf2 ^ 0xc1);
        intConstants[14] = 0x2a ^ 0x4a ^ (0x1c ^ 0xf);
        intConstants[15] = 0x14 ^ 0xe ^ (0x22 ^ 0x50);
        intConstants[16] = 30 + 3 - 18 + 234 ^ 27 + 173 - 147 + 127;
        intConstants[17] = 0x26 ^ 0x33 ^ (0xc5 ^ 0xbc);
        intConstants[18] = 0xf8 ^ 0xba;
        intConstants[19] = 0x1d ^ 0x72;
        intConstants[20] = 0x6a ^ 0x58;
        intConstants[21] = 0x5b ^ 0x62;
        intConstants[22] = 0x1f ^ 0x28;
        intConstants[23] = -StringResolver.decode("", (byte) 40, 70).length();
        intConstants[24] = 0x22 ^ 0x12 ^ (0x97 ^ 0x9b);
        intConstants[25] = 178 + 119 - 115 + 0 ^ 87 + 51 - 117 + 167;
        intConstants[26] = 0x6c ^ 0x65;
        intConstants[27] = 0x76 ^ 0x42 ^ (0x5c ^ 0x3b);
        intConstants[28] = 0xdd ^ 0x98;
    }

    // XOR-decodes the input with a key bound to the calling class, then decrypts it
    public static String decryptXorAes(String string, String string2, long l) {
        try {
            // The frame at index intConstants[2] identifies the caller, so the same arguments
            // decode differently when called from another class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            long originalKey = l;
            long lC = l;
            // The input length modulo intConstants[5], plus the caller class name's hash, is XORed
            // into l; a missing class name counts as "".
            int n2 = string.length() % intConstants[5];
            String sCN;
            if (callerClassName != null) {
                sCN = callerClassName;
                if ((0x27 ^ 0x23) < TextRenderer.render("", (byte) 126, 68).length()) {
                    return null;
                }
            } else {
                sCN = "";
            }
            l = lC ^ (n2 + sCN.hashCode());
            char[] cA = new char[string.length()];
            // n3 is incremented before use, serving both as the output index and as part of each
            // character's XOR key, so every character is mixed with its own position.
            int n3 = intConstants[23];
            char[] cArray = string.toCharArray();
            int n4 = cArray.length;
            int n5 = intConstants[0];
            while (n5 < n4) {
                char c = cArray[n5];
                n3++;
                // The long result is narrowed to char, so only its low 16 bits survive.
                cA[n3] = (char) (int) (c ^ n3 ^ l);
                n5++;
                if (TextBuilder.build("", (byte) 126, 69).length()
                        < -TextConverter.convert("", (byte) 126, 65).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[intConstants[3]];
            digestBytes[intConstants[1]] = (byte) intConstants[12];
            digestBytes[intConstants[2]] = (byte) intConstants[13];
            new String(digestBytes, charset);
            String string7 = new String(cA);
            digestBytes[intConstants[0]] = (byte) intConstants[16];
            String digestName = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[intConstants[3]];
            algorithmBytes[intConstants[2]] = (byte) intConstants[27];
            algorithmBytes[intConstants[0]] = (byte) intConstants[12];
            algorithmBytes[intConstants[1]] = (byte) intConstants[28];
            String algorithm = new String(algorithmBytes, charset);
            // The key uses the original l, not the mixed one, and Arrays.copyOf trims or zero-pads
            // the digest to intConstants[8] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest((originalKey + string2).getBytes(charset)), intConstants[8]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[2], secretKeySpec);
            // The XOR-decoded text is Base64-decoded and then decrypted as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(string7.getBytes(charset))), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Each slot alternates between the two decrypt methods with its own pair of parts and fixed
     * number; moving these calls into another class or a wrapper method would change the frame
     * decryptXorAes reads.
     */
    static void initStrings() {
        strings = new String[intConstants[4]];
        strings[intConstants[0]] = decryptXorAes(classNameParts[intConstants[0]], classNameParts[intConstants[1]], -99875037442058721L);
        strings[intConstants[1]] = decryptAes(classNameParts[intConstants[2]], classNameParts[intConstants[3]], -767840457915125085L);
        strings[intConstants[2]] = decryptXorAes(classNameParts[intConstants[4]], classNameParts[intConstants[5]], -4962440179082691489L);
        strings[intConstants[3]] = decryptAes(classNameParts[intConstants[6]], classNameParts[intConstants[7]], 1961424491743206467L);
        // Dropping the parts afterwards means this must run exactly once, after
        // initClassNameParts.
        classNameParts = null;
    }

    // Reads the encoded parts from the source file name recorded in the stack trace
    static void initClassNameParts() {
        // The frame at index intConstants[0] of a new exception supplies the recorded source file
        // name; getFileName returns null when none is recorded, which would throw during class
        // initialization.
        String string = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // The parts lie between the first occurrence of one delimiter, skipping intConstants[1]
        // more characters, and the last occurrence of another, split on a third.
        int n = string.indexOf(ByteArrayDecoder.decode("", (byte) 64, 70)) + intConstants[1];
        classNameParts = string.substring(n, string.lastIndexOf(ByteStringDecoder2.decode("", (byte) 64, 70))).split(ByteProbeI.decode("", (byte) 64, 70));
    }

    static {
        // Order matters: the table feeds the other two steps, and initStrings consumes the parts.
        BungeeLoginCommand.initIntConstants();
        BungeeLoginCommand.initClassNameParts();
        BungeeLoginCommand.initStrings();
    }
}
