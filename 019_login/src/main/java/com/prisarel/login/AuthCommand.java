/*
 * Handles one command that either prints a help listing or routes its first argument to a
 * subcommand, and offers tab completion for the same words. loadSubcommands builds the subcommand
 * objects reflectively and stores them, sorted by name, in the subcommands list that sendHelp,
 * execute and tabComplete all read. Each fixed text these methods use is fetched through a
 * decryptTextN wrapper. The wrapper links a call site once in a Linkage cell, the call site
 * targets the static method a, and a decrypts one slot of encryptedStrings and caches the result
 * in decryptedStrings. The static initializer therefore has to allocate both tables and fill
 * encryptedStrings before any wrapper is called.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds its subcommand list per instance, while every text table, key and link cell is static and
 * shared by all instances; plugin and initialize are inherited through CommandBase.
 */
public class AuthCommand extends CommandBase {

    /**
     * Starts as an empty list so sendHelp, execute and tabComplete take their no-subcommand paths
     * until loadSubcommands assigns a new list; the field is swapped whole, not changed in place.
     */
    private List<AbstractCommand> subcommands = Collections.emptyList();

    // Slot indexes, index masks, key parts and argument counts for the encrypted strings.
    private static long text8Key;
    private static int text35Index;
    private static long text19Key;
    private static long text20Key;
    /**
     * Zero after the static initializer; sizes the empty argument array sent with the denied text
     * in execute.
     */
    private static int executeDeniedArgCount;
    private static long text12Key;
    private static int text13Index;
    private static long text23Key;
    private static long text14Key;
    private static int text18Index;
    private static long text10Key;
    private static int text3Index;
    private static int text5IndexMask;
    private static int text2Index;
    private static int text19Index;
    private static int text21IndexMask;
    /**
     * Evaluates to 1; tabComplete copies args from this index on, which drops the subcommand word
     * itself.
     */
    private static int subcommandArgsStart;
    private static long text8KeyMask;
    private static int text16Index;
    private static int text23Index;
    private static long text6Key;
    private static int text14IndexMask;
    private static long text39KeyMask;
    private static long text34Key;
    private static long text35Key;
    private static long text5Key;
    private static long text29Key;
    private static int text30ArgCount;
    private static int text18IndexMask;
    private static long text36KeyMask;
    private static int text24Index;
    private static long text28Key;
    private static int text2ArgCount;
    private static long text39Key;
    private static long text1Key;
    private static int text3IndexMask;
    private static long text4KeyMask;
    private static int text33IndexMask;
    private static long text37Key;
    private static int text29Index;
    private static int text21Index;
    private static int text34ArgCount;
    private static long text30KeyMask;
    private static int text0IndexMask;
    private static int text35ArgCount;
    private static int text8ArgCount;
    private static long text4Key;
    private static long text26Key;
    /**
     * Base64 ciphertext per text slot, filled by loadEncryptedStrings; a reads a slot only while
     * the matching decryptedStrings slot is still null.
     */
    private static String[] encryptedStrings;
    /**
     * Cache indexed like encryptedStrings; a slot stays null until a first decrypts it, then that
     * String is returned for every later call.
     */
    private static String[] decryptedStrings;
    /**
     * Zero after the static initializer; sizes the argument array sent with the denied text in
     * sendHelp.
     */
    private static int helpDeniedArgCount;
    private static long text7Key;
    private static int text26Index;
    private static long text17Key;
    private static long text32KeyMask;
    private static int text5Index;
    private static int text28Index;
    private static long text9Key;
    private static int text9ArgCount;
    private static long text19KeyMask;
    private static int text7Index;
    /**
     * Zero after the static initializer, so execute reads the subcommand word from args[0].
     */
    private static int subcommandArgIndex;
    private static int text1Index;
    private static int text31Index;
    private static long text9KeyMask;
    /**
     * Evaluates to 1, so tabComplete completes args[args.length - 1], the word currently being
     * typed.
     */
    private static int lastArgOffset;
    private static int text15Index;
    private static int text39Index;
    private static int text6Index;
    private static int text27Index;
    private static int text8Index;
    private static long text3Key;
    private static int text34Index;
    private static int text25Index;
    private static int text23IndexMask;
    private static int text15IndexMask;
    private static int text17Index;
    private static int text38Index;
    private static long text33Key;
    private static int text12Index;
    private static int text37Index;
    /**
     * Length of encryptedStrings; evaluates to 40, matching slots 0 to 39 written by
     * loadEncryptedStrings.
     */
    private static int encryptedTableSize;
    private static int text28ArgCount;
    private static int text32Index;
    private static long text11Key;
    private static long text2Key;
    private static long text11KeyMask;
    /**
     * Zero after the static initializer; tabComplete reads the subcommand word from this position
     * once more than one argument is present.
     */
    private static int completionSubcommandIndex;
    private static int text10Index;
    private static int text16IndexMask;
    private static long text36Key;
    private static long text32Key;
    private static int text33Index;
    private static int text14Index;
    private static int text1IndexMask;
    /**
     * Length of decryptedStrings; evaluates to 40, so it covers every slot of encryptedStrings.
     */
    private static int decryptedCacheSize;
    private static long text13Key;
    private static int text36Index;
    private static long text25Key;
    private static long text18Key;
    private static long text22Key;
    private static long text38Key;
    private static int text33ArgCount;
    private static long text34KeyMask;
    private static long text30Key;
    private static long text0Key;
    private static int text4Index;
    private static int text27ArgCount;
    private static int text9Index;
    private static long text17KeyMask;
    private static long text16Key;
    /**
     * Integer.reverse(0) is 0; this initializer runs before the static block because static
     * initializers run in source order.
     */
    private static int text0Index = Integer.reverse(0);
    /**
     * Evaluates to 1: with zero or one argument tabComplete offers subcommand names, with more it
     * delegates to the matched subcommand.
     */
    private static int completionNameArgLimit;
    /**
     * sendHelp compares this with the connection mode; when they are equal one extra help line is
     * sent.
     */
    private static int noticeMode;
    private static int text20Index;
    private static int text29ArgCount;
    private static int text3ArgCount;
    private static int text11Index;
    private static long text21Key;
    private static long text27Key;
    private static long text24Key;
    private static int text22Index;
    private static int text27IndexMask;
    private static int text10ArgCount;
    private static long text12KeyMask;
    private static int text30Index;
    private static long text15Key;
    private static int text35IndexMask;
    /**
     * Assigned in loadEncryptedStrings and XORed there with a fixed constant to form the DES key
     * for the table.
     */
    private static long stringSeed;
    private static long text31Key;
    private static long text24KeyMask;
    private static int text32ArgCount;

    static {
        // Rotating -1 by any distance yields -1 and & ~0 keeps it, so every IndexMask field ends
        // as -1 and index & mask returns the index unchanged.
        text0IndexMask = (-1 >>> 242 | -1 << -242) & ~0;
        // Each Key field goes to its decryptTextN wrapper and on to a, which XORs it again before
        // building a DES key; keys that have a KeyMask partner are XORed with it at the call site
        // first.
        text0Key = Long.reverse(-2684329517406510426L);
        text1Index = Integer.reverse(Integer.MIN_VALUE);
        text1IndexMask = (-1 >>> 160 | -1 << ~160 + 1) & ~0;
        text1Key = Long.reverse(-2684329517406510426L);
        // Every ArgCount field evaluates to 0, since rotating or reversing 0 stays 0, so each
        // sendRaw in this class receives an empty Object array.
        helpDeniedArgCount = (0 >>> 25 | 0 << -25) & ~0;
        text2Index = 2097152 >>> 84 | 2097152 << -84;
        text2Key = Long.reverse(-2684329517406510426L);
        text2ArgCount = Integer.reverse(0);
        text3Index = 3145728 >>> 180 | 3145728 << -180;
        text3IndexMask = (-1 >>> 234 | -1 << -234) & ~0;
        text3Key = Long.reverse(-2684329517406510426L);
        text4Index = (4096 >>> 42 | 4096 << ~42 + 1) & ~0;
        text4Key = Long.reverse(-9025397792744168794L);
        text4KeyMask = Long.reverse(6341068275337658368L);
        text5Index = Integer.reverse(-1610612736);
        text5IndexMask = Integer.reverse(-1);
        text5Key = Long.reverse(-2684329517406510426L);
        text6Index = 1572864 >>> 146 | 1572864 << -146;
        text6Key = Long.reverse(-2684329517406510426L);
        text7Index = (1879048192 >>> 60 | 1879048192 << ~60 + 1) & ~0;
        text7Key = Long.reverse(-2684329517406510426L);
        text3ArgCount = (0 >>> 131 | 0 << -131) & ~0;
        noticeMode = Integer.reverse(-1879048192);
        text8Index = Integer.reverse(268435456);
        text8Key = Long.reverse(-9025397792744168794L);
        text8KeyMask = Long.reverse(6341068275337658368L);
        text8ArgCount = Integer.reverse(0);
        text9Index = 18874368 >>> 85 | 18874368 << ~85 + 1;
        text9Key = Long.reverse(-9025397792744168794L);
        text9KeyMask = Long.reverse(6341068275337658368L);
        text9ArgCount = (0 >>> 127 | 0 << ~127 + 1) & ~0;
        text10Index = 20 >>> 1 | 20 << ~1 + 1;
        text10Key = Long.reverse(-2684329517406510426L);
        text10ArgCount = Integer.reverse(0);
        text11Index = 46137344 >>> 22 | 46137344 << -22;
        text11Key = Long.reverse(-9025397792744168794L);
        text11KeyMask = Long.reverse(6341068275337658368L);
        text12Index = 196608 >>> 238 | 196608 << ~238 + 1;
        text12Key = Long.reverse(-9025397792744168794L);
        text12KeyMask = Long.reverse(6341068275337658368L);
        text13Index = Integer.reverse(-1342177280);
        text13Key = Long.reverse(-2684329517406510426L);
        text14Index = (-1073741823 >>> 157 | -1073741823 << ~157 + 1) & ~0;
        text14IndexMask = Integer.reverse(-1);
        text14Key = Long.reverse(-2684329517406510426L);
        text15Index = Integer.reverse(-268435456);
        text15IndexMask = -1 >>> 180 | -1 << -180;
        text15Key = Long.reverse(-2684329517406510426L);
        text16Index = 2 >>> 189 | 2 << -189;
        text16IndexMask = (-1 >>> 153 | -1 << -153) & ~0;
        text16Key = Long.reverse(-2684329517406510426L);
        text17Index = Integer.reverse(-2013265920);
        text17Key = Long.reverse(-9025397792744168794L);
        text17KeyMask = Long.reverse(6341068275337658368L);
        text18Index = Integer.reverse(1207959552);
        text18IndexMask = -1 >>> 152 | -1 << ~152 + 1;
        text18Key = Long.reverse(-2684329517406510426L);
        text19Index = (1245184 >>> 16 | 1245184 << ~16 + 1) & ~0;
        text19Key = Long.reverse(-9025397792744168794L);
        text19KeyMask = Long.reverse(6341068275337658368L);
        text20Index = Integer.reverse(671088640);
        text20Key = Long.reverse(-2684329517406510426L);
        text21Index = Integer.reverse(-1476395008);
        text21IndexMask = (-1 >>> 89 | -1 << ~89 + 1) & ~0;
        text21Key = Long.reverse(-2684329517406510426L);
        text22Index = Integer.reverse(1744830464);
        text22Key = Long.reverse(-2684329517406510426L);
        text23Index = 92 >>> 66 | 92 << ~66 + 1;
        text23IndexMask = Integer.reverse(-1);
        text23Key = Long.reverse(-2684329517406510426L);
        text24Index = Integer.reverse(402653184);
        text24Key = Long.reverse(-9025397792744168794L);
        text24KeyMask = Long.reverse(6341068275337658368L);
        text25Index = Integer.reverse(-1744830464);
        text25Key = Long.reverse(-2684329517406510426L);
        text26Index = Integer.reverse(1476395008);
        text26Key = Long.reverse(-2684329517406510426L);
        text27Index = 27 >>> 160 | 27 << -160;
        text27IndexMask = Integer.reverse(-1);
        text27Key = Long.reverse(-2684329517406510426L);
        text27ArgCount = Integer.reverse(0);
        text28Index = Integer.reverse(939524096);
        text28Key = Long.reverse(-2684329517406510426L);
        text28ArgCount = (0 >>> 23 | 0 << -23) & ~0;
        text30Index = Integer.reverse(-1207959552);
        text30Key = Long.reverse(-9025397792744168794L);
        text30KeyMask = Long.reverse(6341068275337658368L);
        text30ArgCount = (0 >>> 238 | 0 << -238) & ~0;
        subcommandArgIndex = (0 >>> 197 | 0 << -197) & ~0;
        text31Index = (122880 >>> 204 | 122880 << -204) & ~0;
        text31Key = Long.reverse(-2684329517406510426L);
        executeDeniedArgCount = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        text32Index = 4063232 >>> 177 | 4063232 << -177;
        text32Key = Long.reverse(-9025397792744168794L);
        text32KeyMask = Long.reverse(6341068275337658368L);
        text32ArgCount = Integer.reverse(0);
        text33Index = 8192 >>> 104 | 8192 << -104;
        text33IndexMask = -1 >>> 201 | -1 << -201;
        text33Key = Long.reverse(-2684329517406510426L);
        text33ArgCount = 0 >>> 237 | 0 << -237;
        text34Index = -2080374784 >>> 122 | -2080374784 << -122;
        text34Key = Long.reverse(-9025397792744168794L);
        text34KeyMask = Long.reverse(6341068275337658368L);
        text34ArgCount = 0 >>> 254 | 0 << -254;
        text35Index = 544 >>> 68 | 544 << ~68 + 1;
        text35IndexMask = -1 >>> 206 | -1 << -206;
        text35Key = Long.reverse(-2684329517406510426L);
        text35ArgCount = 0 >>> 113 | 0 << ~113 + 1;
        // 33554432 is 2^25; the right rotation by 25 gives 1 and the left part shifts by 7 and
        // overflows to 0, so the limit is 1.
        completionNameArgLimit = 33554432 >>> 25 | 33554432 << -25;
        text36Index = Integer.reverse(-1006632960);
        text36Key = Long.reverse(-9025397792744168794L);
        text36KeyMask = Long.reverse(6341068275337658368L);
        // The shift distance 169 is taken mod 32 as 9 and 512 is 2^9, so the right part gives 1;
        // the left part shifts by 23 and drops to 0, giving 1.
        lastArgOffset = (512 >>> 169 | 512 << -169) & ~0;
        text37Index = Integer.reverse(603979776);
        text37Key = Long.reverse(-2684329517406510426L);
        text38Index = Integer.reverse(-1543503872);
        text38Key = Long.reverse(-2684329517406510426L);
        completionSubcommandIndex = Integer.reverse(0);
        text39Index = (311296 >>> 237 | 311296 << -237) & ~0;
        text39Key = Long.reverse(-9025397792744168794L);
        text39KeyMask = Long.reverse(6341068275337658368L);
        // Both shift distances reduce to 0 mod 32, giving 1 | 1, so the value is 1.
        subcommandArgsStart = 1 >>> 64 | 1 << -64;
        text29Index = (159744 >>> 76 | 159744 << -76) & ~0;
        text29Key = Long.reverse(-2684329517406510426L);
        text29ArgCount = 0 >>> 239 | 0 << -239;
        // 335544320 has bits 28 and 26 set; reversed they become bits 3 and 5, so the cache holds
        // 8 + 32 = 40 entries.
        decryptedCacheSize = Integer.reverse(335544320);
        // 1310720 is 40 times 2^15 and 143 mod 32 is 15, so the right rotation gives 40; the left
        // part shifts by 17 and drops to 0.
        encryptedTableSize = 1310720 >>> 143 | 1310720 << -143;
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings; calling
        // it before this allocation would fail with a NullPointerException.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        loadEncryptedStrings();
    }

    /**
     * Sends the help listing to sender as a header, a subcommand list and a closing line; each
     * early return skips every later section.
     */
    private void sendHelp(CommandIssuer sender) {
        // Either of two decrypted permissions admits the sender; lacking both, the sender gets the
        // denied text and nothing more.
        if (!(sender.hasPermission(decryptText0(text0Index & text0IndexMask, text0Key))
                || sender.hasPermission(decryptText1(text1Index & text1IndexMask, text1Key)))) {
            LocaleMessageSender.sendRaw(sender, AuthConfig.DENIED, new Object[helpDeniedArgCount]);
            // Only TargetServer senders get the extra hint; other issuers see just the denied
            // text.
            if (sender instanceof TargetServer) {
                LocaleMessageSender.sendMessage(sender, MessageKey.DENIED_HINT);
            }
            return;
        }

        // First header line; the argument array is empty because text2ArgCount is 0.
        LocaleMessageSender.sendRaw(sender, decryptText2(text2Index, text2Key),
                new Object[text2ArgCount]);
        // The second header line is joined from decrypted pieces around the command prefix, suffix
        // and connection address; its last piece depends on whether plugin options are enabled.
        LocaleMessageSender.sendRaw(sender, decryptText3(text3Index & text3IndexMask, text3Key)
                + plugin.getCommandPrefix() + decryptText4(text4Index, text4Key ^ text4KeyMask)
                + plugin.getCommandSuffix() + decryptText5(text5Index & text5IndexMask, text5Key)
                + plugin.getConnection().getAddress() + (plugin.getOptions().isEnabled() ? decryptText6(text6Index,
                        text6Key) : decryptText7(text7Index, text7Key)), new Object[text3ArgCount]);
        // This line is sent only when the connection mode equals noticeMode.
        if (plugin.getConnection().getMode() == noticeMode) {
            LocaleMessageSender.sendRaw(sender, decryptText8(text8Index, text8Key ^ text8KeyMask),
                    new Object[text8ArgCount]);
        }
        // Sent whether or not any subcommands are loaded.
        LocaleMessageSender.sendRaw(sender, decryptText9(text9Index, text9Key ^ text9KeyMask),
                new Object[text9ArgCount]);
        // With no subcommands the method stops after one more line, so the closing text28 line is
        // not sent.
        if (subcommands.isEmpty()) {
            LocaleMessageSender.sendRaw(sender, decryptText10(text10Index, text10Key),
                    new Object[text10ArgCount]);
            return;
        }

        // Players get a formatted, permission-filtered list routed through their session logger;
        // other issuers get a plain list of names.
        if (sender instanceof TargetServer) {
            TargetServer player = (TargetServer) sender;
            // The logger and the authenticated flag both come from the player's entry in the
            // SessionCacheMap returned by plugin.getSessions().
            PlayerConnectionLog logger = plugin.getSessions().get(player).getLogger();
            boolean authenticated = plugin.getSessions().get(player).isAuthenticated();
            for (AbstractCommand abstractCommand : subcommands) {
                // Subcommands flagged as requiring auth are left out of the player listing
                // entirely.
                if (abstractCommand.isRequiresAuth()) {
                    continue;
                }

                String permission = abstractCommand.getPermission();
                // A null permission shows the entry to every player; otherwise the player must
                // hold that permission, and no all-access permission is checked here, unlike
                // execute.
                if (permission == null || player.hasPermission(permission)) {
                    List<String> aliases = abstractCommand.getAliases();
                    String message;
                    // The authenticated flag only picks between two format strings and their
                    // pieces; both get three values: a text chosen by whether login is required
                    // and enabled, the permission or a placeholder, and an alias part.
                    if (authenticated) {
                        // Example: a command with a null permission and aliases [r, reg] is
                        // formatted with text12 or text13, then text14, then text15 followed by r
                        // and reg joined with text16.
                        message = String.format(decryptText11(text11Index, text11Key ^ text11KeyMask),
                                new Object[] {
                                abstractCommand.isRequiresLogin()
                                        && ConfigOption.LOGIN_REQUIRED.isEnabled()
                                                ? decryptText12(text12Index, text12Key ^ text12KeyMask)
                                                : decryptText13(text13Index, text13Key),
                                permission == null
                                        ? decryptText14(text14Index & text14IndexMask, text14Key)
                                        : permission,
                                !aliases.isEmpty() ? decryptText15(text15Index & text15IndexMask,
                                        text15Key) + String.join(
                                        decryptText16(text16Index & text16IndexMask, text16Key),
                                        aliases) : decryptText17(text17Index, text17Key ^ text17KeyMask)
                        });
                    } else {
                        // Same three-value layout as the authenticated branch, using texts 18 to
                        // 24 instead of 11 to 17.
                        message = String.format(decryptText18(text18Index & text18IndexMask,
                                text18Key), new Object[] {
                                abstractCommand.isRequiresLogin()
                                        && ConfigOption.LOGIN_REQUIRED.isEnabled()
                                                ? decryptText19(text19Index, text19Key ^ text19KeyMask)
                                                : decryptText20(text20Index, text20Key),
                                permission == null
                                        ? decryptText21(text21Index & text21IndexMask, text21Key)
                                        : permission,
                                !aliases.isEmpty() ? decryptText22(text22Index,
                                        text22Key)
                                        + String.join(
                                                decryptText23(text23Index & text23IndexMask,
                                                        text23Key),
                                                aliases) : decryptText24(text24Index, text24Key ^ text24KeyMask) });
                    }
                    // Each entry is passed to logPath with a prefix plus the command name as first
                    // and third arguments and the formatted line as the second, rather than sent
                    // directly.
                    String commandName = abstractCommand.getName();
                    logger.logPath(
                            decryptText25(text25Index, text25Key)
                                    + commandName,
                            message, decryptText26(text26Index, text26Key) + commandName);
                }
            }
            // The footer is sent once after the loop, even when every subcommand was filtered out.
            LocaleMessageSender.sendMessage(player, MessageKey.HELP_FOOTER);
        } else {
            for (AbstractCommand abstractCommand : subcommands) {
                // Console and other non-player issuers see every subcommand that does not require
                // auth, with no permission filter.
                if (!abstractCommand.isRequiresAuth()) {
                    LocaleMessageSender.sendRaw(sender,
                            decryptText27(text27Index & text27IndexMask, text27Key)
                                    + abstractCommand.getName(),
                            new Object[text27ArgCount]);
                }
            }
        }

        // Closing line shared by both branches; reached only when the permission check passed and
        // subcommands is not empty.
        LocaleMessageSender.sendRaw(sender, decryptText28(text28Index, text28Key),
                new Object[text28ArgCount]);
    }

    // Fills the encrypted string table; only the first pass runs.
    private static void loadEncryptedStrings() {
        try {
            // The seed is stored in the static field before the key is derived, so stringSeed
            // keeps this value after class initialization.
            stringSeed = 7297458078178016577L;
            // XORing the seed with a fixed constant yields the 64-bit value whose eight bytes form
            // the DES key.
            long desKey = stringSeed ^ 0x7920b21c9acc220cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits desKey into eight bytes, most significant first: byte i is desKey shifted
            // left by 8i bits, then right by 56. For desKey 0x0102030405060708 the array becomes
            // 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Initializes the cipher in decrypt mode with the DES key and an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Pass 0 writes slots 0 through 39 of encryptedStrings, each from a
                        // StringDecoder7 call; any slot number used here must stay below
                        // encryptedTableSize, which is 40.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 19, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 19, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 19, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged through rethrow; a non-Error failure in class
            // initialization surfaces as ExceptionInInitializerError, and later uses of the class
            // then fail with NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    @Override
    public void loadSubcommands() {
        // Fixed list of subcommand classes; each needs a public constructor taking PluginContext,
        // because getConstructor finds public constructors only.
        @SuppressWarnings("unchecked")
        Class<? extends AbstractCommand> subcommands[] = new Class[] { LoginCommand2.class, AuthSubcommand1.class,
                AuthSubcommand2.class, StringVault2.class, StatusCommand.class, AuthSubcommand5.class,
                AuthSubcommand6.class, AuthSubcommand7.class, AuthSubcommand8.class, AuthSubcommand9.class,
                CooldownCommand.class, AuthSubcommand11.class, LoginCommand4.class, AuthSubcommand13.class,
                AuthSubcommand14.class, AuthSubcommand15.class, AuthSubcommand16.class, SubcommandA.class,
                LoginCommand.class, AuthSubcommand19.class, AuthSubcommand20.class, AuthSubcommand21.class,
                SubcommandB.class };
        // Built in a fresh list and assigned at the end, so the field is replaced only once the
        // list is complete.
        List<AbstractCommand> abstractCommands = new ArrayList<>();
        for (Class<? extends AbstractCommand> subcommand : subcommands) {
            try {
                Constructor<? extends AbstractCommand> constructor = subcommand.getConstructor(PluginContext.class);
                // plugin is passed to each constructor; a class that fails to construct is logged
                // and left out, and loading goes on with the next class.
                abstractCommands.add(constructor.newInstance(plugin));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                // The log text is a decrypted prefix followed by the class's simple name.
                Logger3.logException(decryptText29(text29Index, text29Key) + subcommand.getSimpleName(),
                        ex, new Object[text29ArgCount]);
            }
        }

        // Case-insensitive sort by name; the help listing follows this order, and execute and
        // tabComplete stop at the first match in it.
        abstractCommands.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        // Replaces any earlier list, so calling loadSubcommands again rebuilds every subcommand
        // from scratch.
        this.subcommands = abstractCommands;
    }

    @Override
    public void execute(CommandIssuer s, String label, String[] args) {
        // No arguments shows help, which performs its own permission check.
        if (args.length == 0) {
            sendHelp(s);
        } else if (subcommands.isEmpty()) {
            LocaleMessageSender.sendRaw(s, decryptText30(text30Index, text30Key ^ text30KeyMask),
                    new Object[text30ArgCount]);
        } else {
            SessionCacheMap sessions = plugin.getSessions();
            boolean isPlayer = s instanceof TargetServer;
            // Lowercased with Locale.ENGLISH so the result does not depend on the server's default
            // locale.
            String subcommand = args[subcommandArgIndex].toLowerCase(Locale.ENGLISH);
            for (AbstractCommand abstractCommand : subcommands) {
                // Matching ignores case against the name but is exact against aliases, so an alias
                // matches only if stored in lower case; the word reg matches alias reg but not
                // Reg.
                if (subcommand.equalsIgnoreCase(abstractCommand.getName()) || abstractCommand.getAliases().contains(subcommand)) {
                    // Apart from SubcommandB and SubcommandA, a player with no entry in the
                    // session map is dropped silently, with no reply.
                    if (!(abstractCommand instanceof SubcommandB) && !(abstractCommand instanceof SubcommandA) && isPlayer && !sessions.containsKey((TargetServer) s)) {
                        return;
                    }

                    String permission = abstractCommand.getPermission();
                    // Access is granted when the command has no permission, when the issuer holds
                    // a decrypted permission checked for every subcommand, or when it holds the
                    // command's own permission.
                    if (permission != null && !s.hasPermission(decryptText31(text31Index,
                            text31Key)) && !s.hasPermission(permission)) {
                        // Denied issuers get the configured denied text and players also the hint,
                        // the same pair of lines sendHelp sends on denial.
                        LocaleMessageSender.sendRaw(s, AuthConfig.DENIED, new Object[executeDeniedArgCount]);
                        if (s instanceof TargetServer) {
                            LocaleMessageSender.sendMessage(s, MessageKey.DENIED_HINT);
                        }
                        return;
                    }

                    // Non-players, commands that do not need login, or LOGIN_REQUIRED switched off
                    // all run the command directly; setup receives the full args array, subcommand
                    // word at index 0 included.
                    if (!isPlayer || !abstractCommand.isRequiresLogin() || !ConfigOption.LOGIN_REQUIRED.isEnabled()) {
                        abstractCommand.setup(s, args);
                    } else if (sessions.get((TargetServer) s).isAuthenticated()) {
                        LocaleMessageSender.sendRaw(s, decryptText32(text32Index, text32Key ^ text32KeyMask),
                                new Object[text32ArgCount]);
                        LocaleMessageSender.sendRaw(s, decryptText33(text33Index & text33IndexMask,
                                text33Key), new Object[text33ArgCount]);
                    } else {
                        // Players whose session is not authenticated get this other pair; the
                        // command is not run in either case.
                        LocaleMessageSender.sendRaw(s, decryptText34(text34Index, text34Key ^ text34KeyMask),
                                new Object[text34ArgCount]);
                        LocaleMessageSender.sendRaw(s, decryptText35(text35Index & text35IndexMask,
                                text35Key), new Object[text35ArgCount]);
                    }
                    // Only the first matching subcommand is handled.
                    return;
                }
            }

            // Unknown word: help goes to non-players and to players with a session; players
            // without one get no reply.
            if (!isPlayer || sessions.containsKey((TargetServer) s)) {
                sendHelp(s);
            }
        }
    }

    // Bootstrap for the string call sites: links them to the static decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose descriptor comes from StringDecoder7,
            // resolved in this class's loader.
            MethodHandle handle = lookup.findStatic(AuthCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 84, 70), AuthCommand.class.getClassLoader()));
            // asType adapts the handle to the requested type, the (int, long) String type from
            // textType, and Linkage.site checks and stores the MutableCallSite returned here.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            // Lookup or adaptation failures are wrapped with the requested name and type in the
            // message; Linkage.site then passes this RuntimeException on as a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 84, 69) + name + StringDecoder7.E("", (byte) 84, 69) + type.toString(), ex);
        }
    }

    // Decrypts the string at the given slot once and caches it.
    private static String a(int stringIndex, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x1a and with the same constant used in
        // loadEncryptedStrings to give this slot's 64-bit DES key value.
        long desKey = decryptKey ^ 0x1aL ^ 0x7920b21c9acc220cL;
        // Key setup and decryption happen only on a cache miss; later calls for the same slot
        // return the cached text whatever key they pass.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new cipher and key factory are created for each miss, so concurrent misses do
                // not share cipher state.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to create either object is turned into an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 114, 70));
            }
            // Same byte split as loadEncryptedStrings: keyArray[0] holds the top 8 bits of desKey
            // and keyArray[7] the lowest.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            // Decrypt mode with an all-zero 8-byte IV; DESKeySpec takes its key from the first 8
            // bytes of keyArray.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8, so every index
            // passed in must have been filled by loadEncryptedStrings.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        // Returns the cached entry, so repeated calls for one slot return the same String
        // instance.
        return decryptedStrings[stringIndex];
    }

    @Override
    public List<String> tabComplete(CommandIssuer s, String moduleName, String[] args) {
        // With completionNameArgLimit at 1, zero or one argument completes subcommand names;
        // longer input is handed to the matched subcommand.
        if (args.length <= completionNameArgLimit) {
            List<String> completions = new ArrayList<>();
            // With no arguments a decrypted placeholder serves as the word; otherwise the last
            // argument, the one being typed.
            String arg = args.length == 0 ? decryptText36(text36Index,
                    text36Key ^ text36KeyMask) : args[args.length - lastArgOffset];
            // An empty word lists every subcommand the issuer may use, by the same permission rule
            // as execute but with its all-access permission read from its own slot.
            if (arg.isEmpty()) {
                for (AbstractCommand command : subcommands) {
                    String permission = command.getPermission();
                    if (permission == null || s.hasPermission(decryptText38(text38Index,
                            text38Key)) || s.hasPermission(permission)) {
                        completions.add(command.getName());
                    }
                }
            } else {
                for (AbstractCommand command : subcommands) {
                    // Prefix match of the lowercased word against the name as stored; for example
                    // AU becomes au and matches names that start with au.
                    if (command.getName().startsWith(arg.toLowerCase(Locale.ENGLISH)) && (command.getPermission() == null
                            || s.hasPermission(decryptText37(text37Index, text37Key))
                            || s.hasPermission(command.getPermission()))) {
                        completions.add(command.getName());
                    }
                }
            }
            // Sorted in natural String order, which is case-sensitive, before returning.
            Collections.sort(completions);
            return completions;
        }

        // The subcommand word comes from args[0], lowercased; it is compared with equals, so
        // unlike execute the match is case-sensitive on the stored name.
        String commandName = args[completionSubcommandIndex].toLowerCase(Locale.ENGLISH);
        SessionCacheMap sessions = plugin.getSessions();
        for (AbstractCommand abstractCommand : subcommands) {
            String commandString = abstractCommand.getName();
            if (commandName.equals(commandString) || abstractCommand.getAliases().contains(commandName)) {
                // Same session gate as execute, but it returns null instead of staying silent.
                if (!(abstractCommand instanceof SubcommandB || abstractCommand instanceof SubcommandA) && (s instanceof TargetServer) && !sessions.containsKey((TargetServer) s)) {
                    return null;
                }

                String permission = abstractCommand.getPermission();
                // Same permission rule as execute; a denied issuer also gets null.
                if (permission != null && !s.hasPermission(decryptText39(text39Index,
                        text39Key ^ text39KeyMask)) && !s.hasPermission(permission)) {
                    return null;
                }

                // Example: args [reg, pa] gives suggest(s, "reg", [pa]); the second argument is
                // the lowercased subcommand word, not moduleName.
                return abstractCommand.suggest(s, commandName, Arrays.copyOfRange(args, subcommandArgsStart, args.length));
            }
        }
        // No subcommand name or alias matched, so there are no suggestions.
        return null;
    }

    /**
     * Lets CommandBase set up with the handler, then runs the inherited initialize; subcommands
     * already holds the empty list then, since field initializers run right after super returns.
     */
    public AuthCommand(CommandHandler handler) {
        super(handler);
        initialize();
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site, so checked exceptions pass through unwrapped. The RuntimeException return type lets
     * callers write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves a text through the call site in cell 0; sendHelp uses it for the first of its two
     * help permissions.
     */
    private static String decryptText0(int index, long key) {
        // The first call links the site and stores it; later calls find the cell filled and skip
        // linking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking runs the bootstrap handle through Linkage.site with this class's lookup
                // and textType(); a LinkageError is stored in the cell instead, so later calls
                // rethrow that same error without retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which the String cast and
            // the int and long arguments supply; any other call shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the checked exceptions of a, leaves unchanged
            // through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up, and caches in cell 1, the handle of this class's static bootstrap method, shared
     * by all forty text wrappers.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic with bootstrapType(), the (Lookup, String, MethodType) Object
                // signature of bootstrap.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by
                // Linkage.failure and cached like linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error, so one failed lookup makes every wrapper that needs the
        // handle fail the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (MethodHandles.Lookup, String, MethodType) returning Object, matching the
     * declaration of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature (int, long) returning String, the shape every decryptTextN call site must have;
     * Linkage.site compares the site's target type with it.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, since cell 1 holds the bootstrap handle; supplies the second permission checked at
     * the start of sendHelp.
     */
    private static String decryptText1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; the first header line of the help listing.
     */
    private static String decryptText2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the piece placed before the command prefix in the second header line.
     */
    private static String decryptText3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the piece between prefix and suffix, called with text4Key XORed with text4KeyMask.
     */
    private static String decryptText4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the piece between the suffix and the connection address.
     */
    private static String decryptText5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the ending used when plugin options are enabled.
     */
    private static String decryptText6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the ending used when plugin options are disabled.
     */
    private static String decryptText7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the line sent only when the connection mode equals noticeMode.
     */
    private static String decryptText8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the help line sent before the subcommand list or its absence.
     */
    private static String decryptText9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the help line for an empty subcommand list.
     */
    private static String decryptText10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; format string filled with three values for players whose session is authenticated.
     */
    private static String decryptText11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; first format value when the command requires login and LOGIN_REQUIRED is enabled,
     * authenticated branch.
     */
    private static String decryptText12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; first format value in all other cases, authenticated branch.
     */
    private static String decryptText13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; stands in for a null permission in the authenticated listing.
     */
    private static String decryptText14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; put in front of the joined aliases.
     */
    private static String decryptText15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; separator passed to String.join for the aliases.
     */
    private static String decryptText16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; used when the command has no aliases.
     */
    private static String decryptText17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; format string for players whose session is not authenticated.
     */
    private static String decryptText18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; login-required value in the unauthenticated branch.
     */
    private static String decryptText19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; its alternative when login is not required or not enabled.
     */
    private static String decryptText20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; null-permission placeholder in the unauthenticated branch.
     */
    private static String decryptText21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; alias prefix in the unauthenticated branch.
     */
    private static String decryptText22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; alias separator in the unauthenticated branch.
     */
    private static String decryptText23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; no-alias text in the unauthenticated branch.
     */
    private static String decryptText24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; prefix of the first logPath argument, followed by the command name.
     */
    private static String decryptText25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; prefix of the third logPath argument, followed by the command name.
     */
    private static String decryptText26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; prefix placed before each name in the non-player listing.
     */
    private static String decryptText27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; closing line of the help listing.
     */
    private static String decryptText28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; start of the log message when a subcommand class cannot be instantiated.
     */
    private static String decryptText29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; message execute sends when no subcommands are loaded.
     */
    private static String decryptText30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; permission that lets execute run any subcommand whatever the command's own
     * permission.
     */
    private static String decryptText31(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; first line for authenticated players stopped by the login requirement.
     */
    private static String decryptText32(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34; second line of that pair.
     */
    private static String decryptText33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; first line for players whose session is not authenticated.
     */
    private static String decryptText34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; second line of that pair.
     */
    private static String decryptText35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37; the word tabComplete completes when args is empty.
     */
    private static String decryptText36(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; permission admitting every subcommand in the prefix-matching branch of tabComplete.
     */
    private static String decryptText37(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39; permission admitting every subcommand in the empty-word branch of tabComplete.
     */
    private static String decryptText38(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40, the last of the 41 cells; permission admitting every subcommand before tabComplete
     * delegates to suggest.
     */
    private static String decryptText39(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * 41 cells: cell 0 and cells 2 to 40 hold the call sites of decryptText0 to decryptText39,
         * and cell 1 holds the bootstrap handle; atomic slots let racing threads agree on one
         * stored result.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
        /**
         * Holds the linked object, or null when linking failed and error is set; callers read it
         * through get.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first thread to finish linking
         * wins; the re-read hands that winner's entry even to a thread whose own result was
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored object, or throws the stored LinkageError again on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap method with the given arguments and vets the result as a call site of
         * the expected type, where arguments[2] must be the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap returning anything else fails, and the catch below wraps the
                // ClassCastException as a BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal arguments[2] exactly; for the text wrappers that is
                // textType(), and the asType call in bootstrap makes them match.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, LinkageErrors included, pass through unwrapped so the calling wrapper
                // can cache them.
                throw error;
            } catch (Throwable thrown) {
                // Any other failure becomes a BootstrapMethodError, which is a LinkageError the
                // wrappers catch and cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that yields a plain value rather than a call site, then checks the
         * value against the class given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise
                // linking fails at once.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking an identity handle of the class in arguments[2] converts the
                // bootstrap's result to that class, so a value of the wrong type fails with
                // ClassCastException and is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a matching LinkageError, reusing the cause directly
         * when the cause already is a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the three checks below replace it for
            // illegal access, a missing method and a missing field.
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
            // The cause is the original exception's cause when present, else the exception itself;
            // a NoSuchMethodException with no cause becomes a NoSuchMethodError caused by that
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as AuthCommand.rethrow, so the wrappers declare no checked
         * exceptions while those thrown by a still escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
