/*
 * Handles an administrative command by treating its first argument as the name or alias of a
 * sub-command, finding the matching object in a list, checking login state and permissions, and
 * then passing the call on. It also prints a help listing and offers tab completion from the same
 * list. loadCommands fills the list by calling each listed class's constructor, which takes the
 * plugin host, and then sorts it by name. All user-facing text and some permission names come from
 * resolveTextN helpers. Each helper links a call site once, keeps it in a shared atomic slot
 * array, and calls static method a, which DES-decrypts one Base64 entry of encryptedStrings and
 * caches it in decryptedStrings. The static initializer must finish, allocating both 40-slot
 * arrays and running initStrings, before any text can be resolved.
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
 * Command sent by the host with a label and arguments. Every lookup in execute, sendHelp and
 * tabComplete walks the instance list in order, and the first name or alias that matches wins.
 */
public class AdminCommandDispatcher extends AbstractCommand {

    /**
     * Holds the sub-command objects that loadCommands builds. After loading it is sorted
     * case-insensitively by name, and that order is the order of the help listing. When it is
     * empty, execute and sendHelp print one fixed message and stop, and tabComplete returns an
     * empty list for one argument or null for more.
     */
    private final List<AbstractCommand3> commands = new ArrayList<>();

    /**
     * Java runs field initializers after super(config) returns and before the rest of the
     * constructor body. The commands list therefore already exists when register() runs, so
     * anything register() triggers can add to it.
     */
    public AdminCommandDispatcher(ConfigSource2 config) {
        super(config);
        register();
    }

    /**
     * Looks up a sub-command and runs it, or shows help. Each branch that reaches a command ends
     * with a return, so at most one command runs and help is never printed after a match.
     */
    @Override
    public void execute(CommandSender3 sender, String label, String[] args) {
        // A bare command with no arguments shows help. sendHelp does its own permission check, so
        // an unpermitted sender gets the denial message instead of the listing.
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        // When no command loaded, this message replaces both the lookup and the help path, so
        // args[0] is never read.
        if (commands.isEmpty()) {
            Messenger2.send(sender, resolveText0(keyIntEk, keyLongEl));
            return;
        }

        // The session cache is read once and reused for the authentication check and the
        // JSON-support check below.
        SessionCache cache = plugin.getSessionCache();
        boolean isClient = sender instanceof ClientSession;
        // keyIntEn is Integer.reverse(0), which is 0, so this is the first argument. Lowercasing
        // with Locale.ENGLISH keeps the result the same under locales with their own case rules,
        // such as dotless i.
        String arg1 = args[keyIntEn].toLowerCase(Locale.ENGLISH);
        for (AbstractCommand3 command : commands) {
            // Names are compared ignoring case, but aliases use List.contains on the lowercased
            // argument. An alias stored with capitals can therefore never match here.
            if (arg1.equalsIgnoreCase(command.getName()) || command.getAliases().contains(arg1)) {
                // A ClientSession that is not yet authenticated may only reach AuthChannelHandler
                // or ChannelCommand instances. Any other match ends the call silently, with no
                // message. Senders that are not client sessions skip this check entirely.
                if (!(command instanceof AuthChannelHandler)
                        && !(command instanceof ChannelCommand)
                        && isClient
                        && !cache.isAuthenticated((ClientSession) sender)) {
                    return;
                }
                // A null permission means anyone who passes the login check may run the command.
                String permission = command.getPermission();
                // Access is granted when the command has no permission, or the sender holds the
                // permission text from resolveText1, or the sender holds the command's own
                // permission. The shared permission is checked first, so holders of it never need
                // per-command grants.
                if (permission == null
                        || sender.hasPermission(resolveText1(keyIntEo, keyLongEp ^ keyLongEq))
                        || sender.hasPermission(permission)) {
                    // Restricted commands are refused only to client senders, and only while the
                    // RESTRICTED_COMMANDS setting is enabled. Other senders run them normally. The
                    // session is assumed to exist for an authenticated client, because
                    // getSession's result is used without a null check.
                    if (isClient && command.isRestricted() && PluginSettings.RESTRICTED_COMMANDS.isEnabled()) {
                        // A client whose session reports JSON support gets the two messages from
                        // resolveText2 and resolveText3. Other clients get the pair from
                        // resolveText4 and resolveText5, so the wording can differ by client kind.
                        if (cache.getSession((ClientSession) sender).supportsJson()) {
                            Messenger2.send(sender, resolveText2(keyIntEs, keyLongEt ^ keyLongEu));
                            Messenger2.send(sender, resolveText3(keyIntEw, keyLongEx ^ keyLongEy));
                        } else {
                            Messenger2.send(sender, resolveText4(keyIntFa, keyLongFb ^ keyLongFc));
                            Messenger2.send(sender, resolveText5(keyIntFe, keyLongFf ^ keyLongFg));
                        }
                        return;
                    }
                    // The full argument array goes to the command unchanged, so the sub-command
                    // name is still at index 0. tabComplete, by contrast, strips it before
                    // delegating.
                    command.execute(sender, args);
                } else {
                    // Denial always sends the NO_PERMISSION message. Client sessions also get the
                    // DENIED message type.
                    Messenger2.sendKey(sender, MessageKey.NO_PERMISSION);
                    if (sender instanceof ClientSession) {
                        Messenger2.sendType(sender, MessageType.DENIED);
                    }
                }
                // Stops after the first matching command, even one that was refused, so later
                // entries with the same name or alias are never tried.
                return;
            }
        }

        // With no match, an unauthenticated client gets no reply at all, an authenticated client
        // gets help, and every other sender gets help.
        if (isClient) {
            if (cache.isAuthenticated((ClientSession) sender)) {
                sendHelp(sender);
            }
        } else {
            sendHelp(sender);
        }
    }

    /**
     * Builds the command list reflectively. Each entry must declare a public constructor taking
     * PluginHost2 and must be assignable to AbstractCommand3. Calling this again without clearing
     * the list would add a second copy of every command.
     */
    @Override
    public void loadCommands() {

        // The order of this array does not affect the help order, because the list is sorted at
        // the end.
        Class<?>[] commandsClasses = new Class<?>[] {
                LoginCommand6.class,
                PendingLoginRegistry.class,
                EncryptedStrings4.class,
                StringDecryptor7.class,
                AdminChangePasswordCommand.class,
                UuidLookupCommand.class,
                LoginCommand8.class,
                LoginCommand.class,
                StatusCommand.class,
                AdminChangePasswordCommand2.class,
                RegisterCommand.class,
                LoginCommand7.class,
                PluginCommand2.class,
                UnregisterCommand.class,
                StringDecryptor9.class,
                ChangePasswordCommand.class,
                ChannelCommand.class,
                AuthCommand.class,
                StringDecoderH.class,
                LogoutCommand.class,
                AuthCommand2.class,
                AuthChannelHandler.class
        };

        // Each class is handled on its own, so one failing constructor does not stop the rest from
        // loading.
        for (Class<?> commandClazz : commandsClasses) {
            try {
                // getConstructor finds public constructors only. A non-public one ends in
                // NoSuchMethodException, which the catch below logs.
                Constructor<?> constructor = commandClazz.getConstructor(PluginHost2.class);
                // The inherited plugin host is passed to every command. The cast is outside the
                // caught exception types, so a ClassCastException would leave this method and skip
                // every class after it.
                AbstractCommand3 command = (AbstractCommand3) constructor.newInstance(plugin);
                commands.add(command);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // The log line is the decrypted prefix from resolveText6 followed by the class's
                // simple name, with the exception attached. The loop then moves on to the next
                // class.
                Logger2.error(resolveText6(keyIntGy, keyLongGz ^ keyLongHa) + commandClazz.getSimpleName(), e);
            }
        }

        // Sorting ignores case, so commands with names like "Alpha" and "beta" list
        // alphabetically. Entries with equal names stay in the list, and since List.sort is stable
        // they keep their insertion order.
        commands.sort((cmd, cmd2) -> cmd.getName()
                .compareToIgnoreCase(cmd2.getName()));
    }
    
    /**
     * Prints the help screen. The sender needs at least one of two permissions whose names come
     * from resolveText7 and resolveText8.
     */
    private void sendHelp(CommandSender3 sender) {
        // keyIntA6 is Integer.reverse(0), which is 0. keyIntAt is
        // Integer.reverse(Integer.MIN_VALUE), and reversing moves bit 31 to bit 0, which gives 1.
        // Both checks must fail before the denial is sent.
        if (!sender.hasPermission(resolveText7(keyIntA6, keyLongB ^ keyLongD)) && !sender.hasPermission(resolveText8(keyIntAt, keyLongAu ^ keyLongAv))) {
            Messenger2.sendKey(sender, MessageKey.NO_PERMISSION);
            if (sender instanceof ClientSession) {
                Messenger2.sendType(sender, MessageType.DENIED);
            }
            return;
        }

        // Header line, printed before any per-command output.
        Messenger2.send(sender, resolveText9(keyIntAx, keyLongAy ^ keyLongAz));
        // Builds one line from the plugin name, plugin version and server version, with the
        // resolveText13 text if the plugin status is active and the resolveText14 text otherwise.
        // keyIntBc is Integer.reverse(-1), which stays -1 (all ones), so keyIntBb & keyIntBc
        // equals keyIntBb. The same holds for keyIntBf, which is -1 rotated by any distance.
        Messenger2.send(sender,
                resolveText10(keyIntBb & keyIntBc, keyLongBd) + plugin.getPluginName() + resolveText11(keyIntBe & keyIntBf, keyLongBg) + plugin.getPluginVersion() +
                        resolveText12(keyIntBh, keyLongBi ^ keyLongBj) + plugin.getPlatform().getServerVersion() +
                        (plugin.getStatus().isActive() ?
                                resolveText13(keyIntBk, keyLongBl) :
                                resolveText14(keyIntBm, keyLongBn)));
        // An extra line is added only when the platform's version code equals keyIntBp. keyIntBp
        // is 18432 rotated right by 203 mod 32, which is 11; 18432 is 9·2^11, so the result is 9.
        if (plugin.getPlatform().getVersionCode() == keyIntBp) {
            Messenger2.send(sender, resolveText15(keyIntBq, keyLongBr ^ keyLongBs));
        }
        // Printed on every permitted help call, just before the command list or the empty-list
        // notice.
        Messenger2.send(sender, resolveText16(keyIntBu, keyLongBv ^ keyLongBw));
        // With no commands this prints one notice and returns early, so the footer from
        // resolveText35 is skipped in this case only.
        if (commands.isEmpty()) {
            Messenger2.send(sender, resolveText17(keyIntBy, keyLongBz));
            return;
        } else {
            // Client senders get one hoverable entry per command through the session's formatter.
            // Other senders get plain lines.
            if (sender instanceof ClientSession) {
                ClientSession client = (ClientSession) sender;
                // The session is fetched twice from the cache, once for the formatter and once for
                // the JSON flag. Both calls assume a session exists for this client.
                ChatFormatter formatter = plugin.getSessionCache().getSession(client).getFormatter();
                boolean use_json = plugin.getSessionCache().getSession(client).supportsJson();
                // Hidden commands are skipped, and so are commands whose own permission the client
                // lacks. This listing does not accept the shared permission that execute and
                // tabComplete also accept.
                for (AbstractCommand3 command : commands) {
                    if (command.isHidden()) {
                        continue;
                    }
                    String permission = command.getPermission();
                    if (permission != null && !client.hasPermission(permission)) {
                        continue;
                    }
                    String help;
                    List<String> aliases = command.getAliases();
                    // Both templates take three %s values in the same order: a restricted marker,
                    // the permission or a placeholder when there is none, and an alias part. The
                    // alias part is either a prefix followed by the aliases joined with a
                    // separator, or a fallback text when there are no aliases.
                    if (use_json) {
                        // keyIntCg is Integer.rotateRight(-1, 131), which is still -1, so the
                        // index for resolveText19 is just keyIntCf. The marker depends on both the
                        // command's restricted flag and the global setting, matching the check in
                        // execute.
                        help = String.format(
                                resolveText18(keyIntCb, keyLongCc),
                                command.isRestricted() && PluginSettings.RESTRICTED_COMMANDS.isEnabled() ?
                                        resolveText19(keyIntCf & keyIntCg, keyLongCh) :
                                        resolveText20(keyIntCi, keyLongCj ^ keyLongCk),
                                permission == null ?
                                        resolveText21(keyIntCm, keyLongCn ^ keyLongCo) :
                                        permission,
                                !aliases.isEmpty() ?
                                        resolveText22(keyIntCq, keyLongCr ^ keyLongCs) + String.join(
                                                resolveText23(keyIntCt, keyLongCu ^ keyLongCv),
                                                aliases) :
                                        resolveText24(keyIntCw & keyIntCx, keyLongCy)
                        );
                    } else {
                        // Same three-argument layout as the JSON branch, but every text comes from
                        // a separate resolveText method, so the two branches can word things
                        // differently. keyIntDa, keyIntDf, keyIntDp and keyIntDv are all -1 after
                        // rotation, so each AND leaves the other operand unchanged.
                        help = String.format(
                                resolveText25(keyIntCz & keyIntDa, keyLongDb),
                                command.isRestricted() && PluginSettings.RESTRICTED_COMMANDS.isEnabled() ?
                                        resolveText26(keyIntDe & keyIntDf, keyLongDg) :
                                        resolveText27(keyIntDh, keyLongDi),
                                permission == null ?
                                        resolveText28(keyIntDk, keyLongDl ^ keyLongDm) :
                                        permission,
                                !aliases.isEmpty() ?
                                        resolveText29(keyIntDo & keyIntDp, keyLongDq) + String.join(
                                                resolveText30(keyIntDr, keyLongDs ^ keyLongDt),
                                                aliases) :
                                        resolveText31(keyIntDu & keyIntDv, keyLongDw)
                        );
                    }
                    // The name is read once and used in both strings passed to the formatter.
                    String command_name = command.getName();

                    // The first argument is the text shown in chat, the second is the hover text
                    // built above, and the third is the command name behind a different prefix.
                    // Each entry costs one sendHoverable call.
                    formatter
                            .sendHoverable(resolveText32(keyIntDx, keyLongDy ^ keyLongDz) + command_name,
                                    help, resolveText33(keyIntEa, keyLongEb ^ keyLongEc) + command_name);
                }
                // Sent once after the whole listing, and only to client sessions.
                Messenger2.sendType(client, MessageType.HELP);
            } else {
                // Non-client senders see every command that is not hidden, with no permission
                // filter, one plain line each behind the resolveText34 prefix. keyIntEe is -1
                // after rotation, so the index is keyIntEd.
                for (AbstractCommand3 command : commands) {
                    if (command.isHidden()) {
                        continue;
                    }

                    Messenger2.send(sender,
                            resolveText34(keyIntEd & keyIntEe, keyLongEf) + command.getName());
                }
            }
        }
        // Footer line, reached only when at least one command exists.
        Messenger2.send(sender, resolveText35(keyIntEh, keyLongEi));
    }

    /**
     * These int and long fields are the index and key arguments given to resolveTextN. An index
     * picks a slot in the 40-entry tables, and a key, often the XOR of two fields, feeds the
     * decryption key in a. Most are set in the static block below.
     */
    private static int keyIntAt;
    private static int keyIntAw;
    private static int keyIntAx;
    private static long keyLongD;
    /**
     * Java runs static field initializers and static blocks in textual order, so this value and
     * keyIntA6 are set before the static block runs. Neither is assigned again afterwards.
     */
    private static long keyLongB = Long.reverse(-7314516321684980096L);
    private static int keyIntA6 = Integer.reverse(0);

    private static long keyLongAv;
    private static long keyLongAu;
    private static long keyLongAz;
    private static long keyLongAy;

    private static int keyIntBa;
    private static int keyIntBb;
    private static int keyIntBc;
    private static long keyLongBd;
    private static int keyIntBe;
    private static int keyIntBf;
    private static long keyLongBg;
    private static long keyLongBj;
    private static long keyLongBi;
    private static int keyIntBh;
    private static int keyIntBk;
    private static long keyLongBl;
    private static int keyIntBm;
    private static long keyLongBn;
    private static int keyIntBo;
    private static int keyIntBp;
    private static int keyIntBq;
    private static long keyLongBr;
    private static long keyLongBs;
    private static int keyIntBt;
    private static int keyIntBu;
    private static long keyLongBv;
    private static long keyLongBw;
    private static int keyIntBx;
    private static int keyIntBy;
    private static long keyLongBz;
    private static int keyIntCa;
    private static int keyIntCb;
    private static long keyLongCc;
    private static int keyIntCd;
    private static int keyIntCe;
    private static int keyIntCf;
    private static int keyIntCg;
    private static long keyLongCh;
    private static int keyIntCi;
    private static long keyLongCj;
    private static long keyLongCk;
    private static int keyIntCl;
    private static int keyIntCm;
    private static long keyLongCn;
    private static long keyLongCo;
    private static int keyIntCp;
    private static int keyIntCq;
    private static long keyLongCr;
    private static long keyLongCs;
    private static int keyIntCt;
    private static long keyLongCu;
    private static long keyLongCv;
    private static int keyIntCw;
    private static int keyIntCx;
    private static long keyLongCy;
    private static int keyIntCz;
    private static int keyIntDa;
    private static long keyLongDb;
    private static int keyIntDc;
    private static int keyIntDd;
    private static int keyIntDe;
    private static int keyIntDf;
    private static long keyLongDg;
    private static int keyIntDh;
    private static long keyLongDi;
    private static int keyIntDj;
    private static int keyIntDk;
    private static long keyLongDl;
    private static long keyLongDm;
    private static int keyIntDn;
    private static int keyIntDo;
    private static int keyIntDp;
    private static long keyLongDq;
    private static int keyIntDr;
    private static long keyLongDs;
    private static long keyLongDt;
    private static int keyIntDu;
    private static int keyIntDv;
    private static long keyLongDw;
    private static int keyIntDx;
    private static long keyLongDy;
    private static long keyLongDz;
    private static int keyIntEa;
    private static long keyLongEb;
    private static long keyLongEc;
    private static int keyIntEd;
    private static int keyIntEe;
    private static long keyLongEf;
    private static int keyIntEg;
    private static int keyIntEh;
    private static long keyLongEi;
    private static int keyIntEj;
    private static int keyIntEk;
    private static long keyLongEl;
    private static int keyIntEm;
    private static int keyIntEn;
    private static int keyIntEo;
    private static long keyLongEp;
    private static long keyLongEq;
    private static int keyIntEr;
    private static int keyIntEs;
    private static long keyLongEt;
    private static long keyLongEu;
    private static int keyIntEv;
    private static int keyIntEw;
    private static long keyLongEx;
    private static long keyLongEy;
    private static int keyIntEz;
    private static int keyIntFa;
    private static long keyLongFb;
    private static long keyLongFc;
    private static int keyIntFd;
    private static int keyIntFe;
    private static long keyLongFf;
    private static long keyLongFg;
    private static int keyIntFh;
    private static int keyIntFi;
    private static int keyIntFj;
    private static long keyLongFk;
    private static int keyIntFl;
    private static int keyIntFm;
    private static long keyLongFn;
    private static int keyIntFo;
    private static long keyLongFp;
    private static long keyLongFq;
    private static int keyIntFr;
    private static int keyIntFs;
    private static long keyLongFt;
    private static long keyLongFu;
    private static int keyIntFv;
    private static int keyIntFw;
    private static int keyIntFx;
    private static int keyIntFy;
    private static int keyIntFz;
    private static int keyIntGa;
    private static int keyIntGb;
    private static int keyIntGc;
    private static int keyIntGd;
    private static int keyIntGe;
    private static int keyIntGf;
    private static int keyIntGg;
    private static int keyIntGh;
    private static int keyIntGi;
    private static int keyIntGj;
    private static int keyIntGk;
    private static int keyIntGl;
    private static int keyIntGm;
    private static int keyIntGn;
    private static int keyIntGo;
    private static int keyIntGp;
    private static int keyIntGq;
    private static int keyIntGr;
    private static int keyIntGs;
    private static int keyIntGt;
    private static int keyIntGu;
    private static int keyIntGv;
    private static int keyIntGw;
    private static int keyIntGx;
    private static int keyIntGy;
    private static long keyLongGz;
    private static long keyLongHa;
    private static int keyIntHb;
    private static int keyIntHc;
    private static int keyIntHd;
    /**
     * Cache of decrypted texts, one slot per index. A null slot means a has not yet decoded that
     * entry. Its length, keyIntHc, must cover every index any resolveTextN call passes.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext for each index, filled once by initStrings. a reads it only when the
     * matching decryptedStrings slot is still null.
     */
    private static String[] encryptedStrings;
    static {
        // indices and keys of the encrypted string table
        keyLongD = Long.reverse(-2305843009213693952L);
        // Integer.reverse mirrors the 32 bits, so Integer.MIN_VALUE, with only bit 31 set, becomes
        // 1.
        keyIntAt = Integer.reverse(Integer.MIN_VALUE);
        keyLongAu = Long.reverse(-7314516321684980096L);
        keyLongAv = Long.reverse(-2305843009213693952L);
        keyIntAw = Integer.reverse(0);
        // Integer.rotateRight takes the distance mod 32, so 112 acts as 16. 131072 is 2^17, and
        // rotating it right by 16 gives 2^1, which is 2.
        keyIntAx = Integer.rotateRight(131072, 112);
        keyLongAy = Long.reverse(-7314516321684980096L);
        keyLongAz = Long.reverse(-2305843009213693952L);
        keyIntBa = Integer.reverse(0);
        keyIntBb = Integer.reverse(-1073741824);
        keyIntBc = Integer.reverse(-1);
        keyLongBd = Long.reverse(8826384742810877568L);
        keyIntBe = Integer.reverse(536870912);
        // Rotating -1 (all bits set) by any distance gives -1 again. That is why each keyIntX &
        // keyIntY pair where one side is built this way simply yields the other side.
        keyIntBf = Integer.rotateRight(-1, 43);
        keyLongBg = Long.reverse(8826384742810877568L);
        keyIntBh = Integer.reverse(-1610612736);
        keyLongBi = Long.reverse(-7314516321684980096L);
        keyLongBj = Long.reverse(-2305843009213693952L);
        keyIntBk = Integer.reverse(1610612736);
        keyLongBl = Long.reverse(8826384742810877568L);
        keyIntBm = Integer.rotateRight(58720256, 23);
        keyLongBn = Long.reverse(8826384742810877568L);
        // Rotating or reversing 0 always gives 0, so every field set from 0 holds 0.
        keyIntBo = Integer.rotateRight(0, 145);
        keyIntBp = Integer.rotateRight(18432, 203);
        keyIntBq = Integer.reverse(268435456);
        keyLongBr = Long.reverse(-7314516321684980096L);
        keyLongBs = Long.reverse(-2305843009213693952L);
        keyIntBt = Integer.reverse(0);
        keyIntBu = Integer.rotateRight(73728, 237);
        keyLongBv = Long.reverse(-7314516321684980096L);
        keyLongBw = Long.reverse(-2305843009213693952L);
        keyIntBx = Integer.reverse(0);
        keyIntBy = Integer.rotateRight(327680, 79);
        keyLongBz = Long.reverse(8826384742810877568L);
        keyIntCa = Integer.reverse(0);
        keyIntCb = Integer.rotateRight(44, 226);
        keyLongCc = Long.reverse(8826384742810877568L);
        keyIntCd = Integer.rotateRight(384, 199);
        keyIntCe = Integer.reverse(0);
        keyIntCf = Integer.reverse(805306368);
        keyIntCg = Integer.rotateRight(-1, 131);
        keyLongCh = Long.reverse(8826384742810877568L);
        keyIntCi = Integer.rotateRight(872415232, 26);
        keyLongCj = Long.reverse(-7314516321684980096L);
        keyLongCk = Long.reverse(-2305843009213693952L);
        keyIntCl = Integer.rotateRight(65536, 240);
        keyIntCm = Integer.rotateRight(1792, 231);
        keyLongCn = Long.reverse(-7314516321684980096L);
        keyLongCo = Long.reverse(-2305843009213693952L);
        keyIntCp = Integer.rotateRight(64, 5);
        keyIntCq = Integer.rotateRight(61440, 108);
        keyLongCr = Long.reverse(-7314516321684980096L);
        keyLongCs = Long.reverse(-2305843009213693952L);
        keyIntCt = Integer.rotateRight(1048576, 80);
        keyLongCu = Long.reverse(-7314516321684980096L);
        keyLongCv = Long.reverse(-2305843009213693952L);
        keyIntCw = Integer.rotateRight(71303168, 150);
        keyIntCx = Integer.rotateRight(-1, 10);
        keyLongCy = Long.reverse(8826384742810877568L);
        keyIntCz = Integer.rotateRight(2359296, 113);
        keyIntDa = Integer.rotateRight(-1, 93);
        keyLongDb = Long.reverse(8826384742810877568L);
        keyIntDc = Integer.reverse(-1073741824);
        keyIntDd = Integer.reverse(0);
        keyIntDe = Integer.rotateRight(39845888, 213);
        keyIntDf = Integer.rotateRight(-1, 78);
        keyLongDg = Long.reverse(8826384742810877568L);
        keyIntDh = Integer.reverse(671088640);
        keyLongDi = Long.reverse(8826384742810877568L);
        keyIntDj = Integer.reverse(Integer.MIN_VALUE);
        keyIntDk = Integer.rotateRight(84, 226);
        keyLongDl = Long.reverse(-7314516321684980096L);
        keyLongDm = Long.reverse(-2305843009213693952L);
        keyIntDn = Integer.rotateRight(2097152, 84);
        keyIntDo = Integer.reverse(1744830464);
        keyIntDp = Integer.rotateRight(-1, 122);
        keyLongDq = Long.reverse(8826384742810877568L);
        keyIntDr = Integer.rotateRight(385875968, 248);
        keyLongDs = Long.reverse(-7314516321684980096L);
        keyLongDt = Long.reverse(-2305843009213693952L);
        keyIntDu = Integer.rotateRight(48, 97);
        keyIntDv = Integer.rotateRight(-1, 4);
        keyLongDw = Long.reverse(8826384742810877568L);
        keyIntDx = Integer.reverse(-1744830464);
        keyLongDy = Long.reverse(-7314516321684980096L);
        keyLongDz = Long.reverse(-2305843009213693952L);
        keyIntEa = Integer.rotateRight(109051904, 214);
        keyLongEb = Long.reverse(-7314516321684980096L);
        keyLongEc = Long.reverse(-2305843009213693952L);
        keyIntEd = Integer.reverse(-671088640);
        keyIntEe = Integer.rotateRight(-1, 200);
        keyLongEf = Long.reverse(8826384742810877568L);
        keyIntEg = Integer.rotateRight(0, 39);
        keyIntEh = Integer.reverse(939524096);
        keyLongEi = Long.reverse(8826384742810877568L);
        keyIntEj = Integer.rotateRight(0, 218);
        keyIntEk = Integer.rotateRight(116, 130);
        keyLongEl = Long.reverse(8826384742810877568L);
        keyIntEm = Integer.rotateRight(0, 24);
        keyIntEn = Integer.reverse(0);
        // 222 mod 32 is 30, and rotating right by 30 equals rotating left by 2. 0x80000007 has
        // bits 31, 2, 1 and 0 set, which move to bits 1, 4, 3 and 2, giving 30. That value is the
        // index passed to resolveText1 in execute.
        keyIntEo = Integer.rotateRight(-2147483641, 222);
        keyLongEp = Long.reverse(-7314516321684980096L);
        keyLongEq = Long.reverse(-2305843009213693952L);
        keyIntEr = Integer.reverse(0);
        keyIntEs = Integer.rotateRight(3968, 7);
        keyLongEt = Long.reverse(-7314516321684980096L);
        keyLongEu = Long.reverse(-2305843009213693952L);
        keyIntEv = Integer.rotateRight(0, 217);
        keyIntEw = Integer.reverse(67108864);
        keyLongEx = Long.reverse(-7314516321684980096L);
        keyLongEy = Long.reverse(-2305843009213693952L);
        keyIntEz = Integer.reverse(0);
        keyIntFa = Integer.rotateRight(8448, 104);
        keyLongFb = Long.reverse(-7314516321684980096L);
        keyLongFc = Long.reverse(-2305843009213693952L);
        keyIntFd = Integer.rotateRight(0, 230);
        keyIntFe = Integer.rotateRight(34, 192);
        keyLongFf = Long.reverse(-7314516321684980096L);
        keyLongFg = Long.reverse(-2305843009213693952L);
        keyIntFh = Integer.rotateRight(0, 77);
        keyIntFi = Integer.reverse(Integer.MIN_VALUE);
        keyIntFj = Integer.rotateRight(4587520, 241);
        keyLongFk = Long.reverse(8826384742810877568L);
        keyIntFl = Integer.reverse(Integer.MIN_VALUE);
        keyIntFm = Integer.rotateRight(1073741826, 156);
        keyLongFn = Long.reverse(8826384742810877568L);
        keyIntFo = Integer.rotateRight(-1811939328, 218);
        keyLongFp = Long.reverse(-7314516321684980096L);
        keyLongFq = Long.reverse(-2305843009213693952L);
        keyIntFr = Integer.rotateRight(0, 220);
        keyIntFs = Integer.reverse(1677721600);
        keyLongFt = Long.reverse(-7314516321684980096L);
        keyLongFu = Long.reverse(-2305843009213693952L);
        // 174 mod 32 is 14, and 16384 is 2^14, so the result is 1. tabComplete uses it as the
        // start of the copied argument range.
        keyIntFv = Integer.rotateRight(16384, 174);
        keyIntFw = Integer.reverse(1744830464);
        keyIntFx = Integer.reverse(0);
        keyIntFy = Integer.reverse(Integer.MIN_VALUE);
        keyIntFz = Integer.reverse(1073741824);
        keyIntGa = Integer.rotateRight(12, 162);
        keyIntGb = Integer.reverse(536870912);
        keyIntGc = Integer.rotateRight(1310720, 178);
        keyIntGd = Integer.reverse(1610612736);
        keyIntGe = Integer.rotateRight(917504, 145);
        keyIntGf = Integer.rotateRight(33554432, 150);
        keyIntGg = Integer.rotateRight(150994944, 56);
        keyIntGh = Integer.reverse(1342177280);
        keyIntGi = Integer.reverse(-805306368);
        keyIntGj = Integer.rotateRight(196608, 174);
        keyIntGk = Integer.reverse(-1342177280);
        keyIntGl = Integer.rotateRight(112, 131);
        keyIntGm = Integer.reverse(-268435456);
        keyIntGn = Integer.reverse(134217728);
        keyIntGo = Integer.reverse(-2013265920);
        keyIntGp = Integer.reverse(1207959552);
        keyIntGq = Integer.rotateRight(76, 34);
        keyIntGr = Integer.reverse(671088640);
        keyIntGs = Integer.reverse(-1476395008);
        keyIntGt = Integer.rotateRight(0, 65);
        keyIntGu = Integer.rotateRight(1, 128);
        keyIntGv = Integer.rotateRight(0, 172);
        keyIntGw = Integer.rotateRight(536870912, 157);
        keyIntGx = Integer.rotateRight(0, 163);
        keyIntGy = Integer.rotateRight(81788928, 85);
        keyLongGz = Long.reverse(-7314516321684980096L);
        keyLongHa = Long.reverse(-2305843009213693952L);
        keyIntHb = Integer.reverse(0);
        // 5120 is 5·2^10, and shifting right by 7 gives 5·2^3, which is 40. This becomes the
        // length of decryptedStrings.
        keyIntHc = Integer.rotateRight(5120, 7);
        // 335544320 has bits 28 and 26 set. Reversing moves them to bits 3 and 5, giving 8 + 32 =
        // 40, so both tables have 40 slots, indexes 0 to 39.
        keyIntHd = Integer.reverse(335544320);

        // Both arrays must exist before initStrings writes to them and before any resolveTextN
        // call reads them.
        decryptedStrings = new String[keyIntHc];
        encryptedStrings = new String[keyIntHd];

        // Runs last in the static block, after every index and key field has its value.
        initStrings();
    }

    /**
     * Fills encryptedStrings and sets keyLongE. Any Throwable is rethrown unchanged. Thrown from
     * the static block, a non-Error arrives wrapped in ExceptionInInitializerError, and later uses
     * of the class then fail with NoClassDefFoundError.
     */
    private static void initStrings(){
        try {
            // keyLongE is declared later without an initializer, so this assignment is not
            // overwritten when Java reaches that declaration in textual order. Adding an
            // initializer there would replace this value after the static block.
            keyLongE = 107757031833321049L;

            // The 64-bit key is this value XORed with a fixed mask. a derives its key the same way
            // but also XORs in 7.
            long key = keyLongE ^ 0xba30ace372c1411eL;

            // The transformation and key factory names are built from UTF-8 byte arrays.
            // getInstance throws if the provider does not know the name, which reaches the catch
            // at the end.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    
            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
                    
            }, StandardCharsets.UTF_8));

            // DESKeySpec reads the first 8 bytes of the array, so exactly one byte per octet of
            // the long is produced.
            byte[] keyBytes = new byte[8];

            // Big-endian split. Byte 0 is the top 8 bits. For byte i, shifting left by 8·i moves
            // that octet to the top, and >>> 56 brings it down. For example, the key
            // 0x0102030405060708 gives bytes 01 through 08 in order.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            // The IV is eight zero bytes. The same key layout and zero IV are used again in a, so
            // the two must change together.
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // With count equal to 1 the loop body runs once with i = 0, so only case 0 runs, and
            // it fills all 40 slots.
            int count = 1;

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each slot is produced by one of StringDecoder7's methods from a string,
                        // a byte and an int. a later Base64-decodes the stored result before
                        // decrypting it.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[37] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 70, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {

            // pass throws the original Throwable without wrapping it, checked exceptions included.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Offers completions. With at most one argument it suggests sub-command names. With more, it
     * hands off to the matched command's own tabComplete.
     */
    @Override
    public List<String> tabComplete(CommandSender3 sender, String label, String[] args) {
        // Completion of the sub-command name itself. The result is a new list sorted in natural,
        // case-sensitive order, independent of the order of the commands list.
        if (args.length <= 1) {
            List<String> list = new ArrayList<>();

            // With no arguments at all, the prefix is the text from resolveText36 rather than an
            // array element, which would not exist.
            String arg = args.length == 0 ? resolveText36(keyIntFj, keyLongFk) : args[args.length - 1];
            // A non-empty prefix is lowercased before matching. Names are compared as stored, so a
            // name with capitals is never suggested for any typed prefix, and aliases are never
            // suggested.
            if (!arg.isEmpty()) {
                for (AbstractCommand3 command : commands) {
                    String name = command.getName();
                    if (name.startsWith(arg.toLowerCase(Locale.ENGLISH))
                            && (command.getPermission() == null || (sender.hasPermission(resolveText37(keyIntFm, keyLongFn)) || sender.hasPermission(command.getPermission())))) {
                        list.add(name);
                    }
                }
            } else {
                // An empty prefix lists every command the sender may use, including hidden ones,
                // since isHidden is not checked here.
                for (AbstractCommand3 command : commands) {
                    String permission = command.getPermission();
                    if (permission != null
                            && !sender.hasPermission(resolveText38(keyIntFo, keyLongFp ^ keyLongFq))
                            && !sender.hasPermission(permission)) {
                        continue;
                    }
                    list.add(command.getName());
                }
            }
            // Sorting with Collections.sort uses String's natural order, so capitals sort before
            // lowercase.
            Collections.sort(list);
            return list;
        }

        // keyIntFr is 0 rotated, which stays 0, so this is the sub-command name typed first.
        String arg1 = args[keyIntFr].toLowerCase(Locale.ENGLISH);
        SessionCache cache = plugin.getSessionCache();
        for (AbstractCommand3 command : commands) {
            // Matching here uses exact equals on the lowercased argument, while execute ignores
            // case. A name stored with capitals therefore gets no argument completion.
            if (arg1.equals(command.getName()) || command.getAliases().contains(arg1)) {
                // check if the player is logged
                if (!(command instanceof AuthChannelHandler) && !(command instanceof ChannelCommand) && sender instanceof ClientSession
                        && !cache.isAuthenticated((ClientSession) sender)) {
                    // Returns null rather than an empty list, which leaves it to the host how to
                    // treat the missing suggestions. The same login rule and exemptions as in
                    // execute apply.
                    return null;
                }

                // check the permission
                String permission = command.getPermission();
                // Same three-way permission rule as execute, with the shared permission from
                // resolveText39.
                if (permission != null
                        && !sender.hasPermission(resolveText39(keyIntFs, keyLongFt ^ keyLongFu))
                        && !sender.hasPermission(permission)) {
                    return null;
                }

                // keyIntFv is 1, so the sub-command name is dropped. For example, arguments
                // ["sub", "x", "y"] become ["x", "y"].
                String[] arg = Arrays.copyOfRange(args, keyIntFv, args.length);
                // The lowercased sub-command name goes in as the label, so the command sees what
                // was typed, not its stored name.
                return command.tabComplete(sender, arg1, arg);
            }
        }

        // No name or alias matched, so there is nothing to complete.
        return null;
    }

    /**
     * Set only in initStrings during static initialization. Having no initializer here is what
     * keeps that value.
     */
    private static long keyLongE;

    // looked up by name from the bootstrap method; decrypts and caches one string table entry
    private static String a(final int index, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's long with 7 and a fixed mask. The result depends only on the
        // key argument, so the same key always gives the same DES key.
        final long key = key2 ^ 7L ^ 0xba30ace372c1411eL;
        // The cache check comes first, so the cipher is built only on a slot's first use. There is
        // no locking, so concurrent first calls may each decrypt the slot and store a result.
        String result = AdminCommandDispatcher.decryptedStrings[index];
        if (result == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{
                        
                }, StandardCharsets.UTF_8));
            }catch (Exception e) {
                // Failing to obtain the cipher or key factory turns into an unchecked exception
                // with a fixed message. The original exception is not attached.
                throw new RuntimeException(StringDecoder7.A("", (byte) 66, 65));
            }

            // Same 8-byte big-endian layout as in initStrings, taken from the key derived above.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            
            // The slot's Base64 text is decoded to bytes, decrypted in one doFinal call, and read
            // as UTF-8. A wrong key surfaces as BadPaddingException, which this method declares
            // and passes to its caller.
            AdminCommandDispatcher.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(AdminCommandDispatcher.encryptedStrings[index])), StandardCharsets.UTF_8);
            result = AdminCommandDispatcher.decryptedStrings[index];
        }
        return result;
    }

    /**
     * Gives resolveTextN its call site. It finds a static method of this class by a name built
     * from a one-byte array and a descriptor decoded through StringDecoder7. It adapts the handle
     * to the requested type with asType and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AdminCommandDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 22, 68), AdminCommandDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message, with
            // the cause attached.
            throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66) + name + StringDecoder7.B("", (byte) 22, 66) + type.toString(), e);
        }
    }

    /**
     * Resolves one text through slot 0 of the shared cell array. That slot holds either the linked
     * call site or the LinkageError from the first failed attempt, and get() rethrows that error
     * on every later call, so a failed link is never retried.
     */
    private static String resolveText0(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // site calls the bootstrap with a lookup, a name and textType(), and checks that
                // the target's type equals textType(). keep stores the result with
                // compare-and-set, so if two threads link at once both use whichever value was
                // stored first.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which is
            // why the result is cast to String. site already checked this type.
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            // Checked exceptions from the target, such as BadPaddingException from a, pass through
            // unchanged even though this method declares none.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives every resolveTextN the bootstrap handle through slot 1, so it is looked up once for
     * all of them. A lookup failure is stored there and makes every later text resolution that
     * still needs linking fail with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AdminCommandDispatcher.class, 
                                "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError subtype by
                // failure, so the single catch in each resolveTextN can store it.
                callSiteLinkage = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get() either returns the stored handle or throws the stored error.
        return (java.lang.invoke.MethodHandle) callSiteLinkage.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object result, which
     * findStatic needs for an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Matches a's (int, long) parameters and String result. site and invokeExact both depend on
     * this exact type.
     */
    private static MethodType textType() {
        Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Holds either a linked value or the error from linking it, one per slot. The error is thrown
     * from get() so callers treat both cases alike.
     */
    private static final class CallSiteLinkage {

        /**
         * 41 slots cover slot 0 for resolveText0, slot 1 for the bootstrap handle, and slots 2 to
         * 40 for resolveText1 to resolveText39.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(41);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * Only the first holder stored in a slot survives, and later attempts are discarded.
         * Reading the slot back returns that winner whether or not this call stored it.
         */
        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }

        /**
         * The same error object is rethrown on every call after a failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments must be a lookup, a name and an expected MethodType, in that order,
         * because x[2] is read as the expected type. A result that is not a CallSite, or whose
         * target type differs, is refused.
         */
        static Object site(MethodHandle b, Object... x) {
            try {
                Object result = b.invokeWithArguments(x);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType expected = (MethodType) x[2];
                MethodType actual = ((CallSite) result).getTarget().type();
                if (!actual.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the handle takes at least two parameters, the first a Lookup, then invokes
         * it. The result goes through an identity handle for the class in x[2], which converts the
         * value to that type.
         */
        static Object constant(MethodHandle b, Object... x) {
            try {
                if (b.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) x[2])
                        .invoke(b.invokeWithArguments(x));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError thrown for the same problem at link
         * time. A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Defaults to IncompatibleClassChangeError and is replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception type matches. A given
            // exception matches at most one of these.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // initCause may be called only once per Throwable. These errors are freshly built
            // without a cause, so the call succeeds, and it attaches the deeper cause when there
            // is one.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Slot 2. Gives the shared permission name that execute accepts in place of a command's own
     * permission.
     */
    private static String resolveText1(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 3. First of the two messages sent to JSON-capable clients that try a restricted
     * command.
     */
    private static String resolveText2(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4. Second message of the JSON-client restricted pair, sent right after resolveText2's.
     */
    private static String resolveText3(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 5. First message of the restricted pair for clients without JSON support.
     */
    private static String resolveText4(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 6. Second message of the non-JSON restricted pair.
     */
    private static String resolveText5(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 7. Prefix of the log line written when a command class cannot be constructed, followed
     * by its simple name.
     */
    private static String resolveText6(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 8. First of the two permissions, either of which lets a sender see help.
     */
    private static String resolveText7(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 9. Second help permission, checked only when the first is missing.
     */
    private static String resolveText8(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 10. Header line of the help screen.
     */
    private static String resolveText9(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 11. Text placed before the plugin name in the info line.
     */
    private static String resolveText10(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 12. Text between the plugin version and the rest of the info line.
     */
    private static String resolveText11(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 13. Text placed before the server version in the info line.
     */
    private static String resolveText12(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14. Ending of the info line when the plugin status is active.
     */
    private static String resolveText13(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 15. Ending of the info line when the status is not active. Exactly one of this and
     * resolveText13 is resolved on each help call.
     */
    private static String resolveText14(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16. Extra help line shown only when the platform version code equals keyIntBp.
     */
    private static String resolveText15(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 17. Line printed before the command list or the empty-list notice.
     */
    private static String resolveText16(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 18. Notice shown in help when no command loaded, after which the footer is skipped.
     */
    private static String resolveText17(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 19. Format template with three %s placeholders for the hover text of JSON-capable
     * clients.
     */
    private static String resolveText18(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 20. Restricted marker in the JSON template, used when the command is restricted and the
     * setting is on.
     */
    private static String resolveText19(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 21. The other value for the JSON template's first placeholder, used when the command is
     * not blocked.
     */
    private static String resolveText20(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 22. Placeholder for the permission field in the JSON template when a command has no
     * permission.
     */
    private static String resolveText21(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 23. Prefix placed before the joined aliases in the JSON template, used only when the
     * alias list is not empty.
     */
    private static String resolveText22(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 24. Separator put between aliases by String.join in the JSON template.
     */
    private static String resolveText23(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 25. Alias text for the JSON template when a command has no aliases.
     */
    private static String resolveText24(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 26. Format template with three %s placeholders for the hover text of clients without
     * JSON support.
     */
    private static String resolveText25(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 27. Restricted marker for the non-JSON template.
     */
    private static String resolveText26(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 28. The other value for the non-JSON template's first placeholder.
     */
    private static String resolveText27(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 29. Placeholder for the permission field in the non-JSON template when a command has
     * none.
     */
    private static String resolveText28(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 30. Prefix placed before the joined aliases in the non-JSON template.
     */
    private static String resolveText29(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 31. Separator between aliases in the non-JSON template.
     */
    private static String resolveText30(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 32. Alias text for the non-JSON template when a command has no aliases.
     */
    private static String resolveText31(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 33. Prefix of the visible text of each hoverable help entry, followed by the command
     * name.
     */
    private static String resolveText32(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 34. Prefix of the third sendHoverable argument, also followed by the command name.
     */
    private static String resolveText33(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 35. Prefix of each plain help line sent to non-client senders.
     */
    private static String resolveText34(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(35, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 36. Footer line of the help screen, used only when at least one command exists.
     */
    private static String resolveText35(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(36, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 37. Prefix used in tabComplete when no argument has been typed yet.
     */
    private static String resolveText36(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(37);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(37, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 38. Shared permission that lets a sender see a permissioned command while completing a
     * non-empty prefix.
     */
    private static String resolveText37(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(38);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(38, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 39. Shared permission checked when listing every command for an empty prefix.
     */
    private static String resolveText38(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(39);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(39, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 40, the last slot in the array. Shared permission checked before tab completion is
     * handed to a matched command.
     */
    private static String resolveText39(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(40);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(40, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) callSiteLinkage.get())
                    .getTarget().invokeExact(index, key);

        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
