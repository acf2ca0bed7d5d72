/*
 * Handles a player-only command by finding which authentication modes the player's account
 * supports, then reports that none apply, forwards to the one matching alias command with a
 * rebuilt argument array, or prints one clickable line per mode. Each literal string that execute
 * needs comes from a siteN helper. On first use the helper links a call site through bootstrap to
 * the decrypting method a, which reads the encrypted table filled by the static initializer and
 * caches each decrypted entry. CallSiteSlot keeps every linked site, or the linkage error raised
 * while linking it, in an atomic array so later calls reuse the first published outcome.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose rootKind is passed up to AbstractCommand; all routing decisions happen in execute,
 * based on the sender's account.
 */
public class CommandRouter extends AbstractCommand {

    public CommandRouter(AliasKind rootKind) {
        super(rootKind);
    }

    /**
     * Runs in stages: sender check, authService.isAllowed check, collection of the account's
     * modes, then a branch on how many modes were found (none, exactly one, or several).
     */
    @Override
    protected void execute(CommandSender2 sender, String label, String[] args) {
        // The cast to PlayerConnection below depends on this guard; any other sender type gets the
        // PLAYER_ONLY message and nothing else happens.
        if (!(sender instanceof PlayerConnection)) {
            Messages.send(sender, MessageKey.PLAYER_ONLY, new Object[seedA6]);
            return;
        }
        PlayerConnection connection = (PlayerConnection) sender;
        AuthenticationService authService = AccountStore.authenticationService();
        // When isAllowed returns true the player gets three sends (login-required message,
        // follow-up notice, error sound) and the method returns before any session is looked up.
        if (authService.isAllowed(connection)) {
            Messages.send(connection, MessageKey.LOGIN_REQUIRED, new Object[seedAt]);
            Messages.send(connection, NoticeKey.FOLLOW_UP, new Object[seedAu]);
            Messages.send(connection, SoundEffect.ERROR);
            return;
        }
        // The session from requireEntry supplies both the account, used to pick modes, and the
        // messenger, used by the several-modes branch.
        AuthSession3 authSession = authService.requireEntry(connection);
        PlayerAccount account = authSession.getAccount();
        // Modes are added in ChatMode.values() declaration order, and only those whose resolve
        // gives a non-null result for this account. That order sets both the single mode picked in
        // case 1 and the order of lines printed in the default case.
        List<ChatMode> authModes = new ArrayList<>();
        for (ChatMode authMode : ChatMode.values()) {
            if (authMode.resolve(account) != null) {
                authModes.add(authMode);
            }
        }
        switch (authModes.size()) {
            // With no usable mode the sender gets UNKNOWN_COMMAND, and one slot of its argument
            // array holds a string decoded through site0.
            case 0: {
                Object[] messageArgs = new Object[seedAw];
                messageArgs[seedAx] = site0(seedAy & seedAz, seedBa);
                Messages.send(sender, MessageKey.UNKNOWN_COMMAND, messageArgs);
                break;
            }
            case 1: {
                // The list here has exactly one element, so reading it by the seedBb index depends
                // on that index pointing at that single element.
                ChatMode authMode = authModes.get(seedBb);
                AliasKind aliasKind;
                // PASSWORD maps to PRIMARY and TOKEN to SECONDARY. Any other mode is treated as an
                // impossible state and throws, with the collected mode list in the message.
                switch (authMode) {
                    case PASSWORD:
                        aliasKind = AliasKind.PRIMARY;
                        break;
                    case TOKEN:
                        aliasKind = AliasKind.SECONDARY;
                        // Only the TOKEN route checks the argument count. A mismatch sends
                        // INVALID_ARGUMENTS with a usage text made from decoded pieces, the typed
                        // label and the mode's label, and nothing is dispatched.
                        if (args.length != seedBc) {
                            Object[] messageArgs = new Object[seedBd];
                            messageArgs[seedBe] = site1(seedBf, seedBg ^ seedBh) + label + site2(seedBi, seedBj ^ seedBk) + authMode.label() + site3(seedBl, seedBm);
                            Messages.send(sender, MessageKey.INVALID_ARGUMENTS, messageArgs);
                            return;
                        }
                        break;
                    default: {
                        throw new IllegalStateException(site4(seedBn, seedBo) + authModes);
                    }
                }

                // Builds a new argument array longer than args by seedBp, puts a decoded string in
                // slot seedBq and copies all of args in starting at seedBu. arraycopy copies
                // args.length elements, so seedBu plus args.length must fit in the new length or
                // it throws IndexOutOfBoundsException.
                String[] trimmedArgs = new String[args.length + seedBp];
                trimmedArgs[seedBq] = site5(seedBr, seedBs);
                System.arraycopy(args, seedBt, trimmedArgs, seedBu, args.length);
                // Hands the rebuilt arguments to the chosen alias kind together with its root
                // command and the session fetched above.
                aliasKind.dispatch(connection, authSession, aliasKind.rootCommand(), trimmedArgs);
                break;
            }
            default: {
                // With two or more modes, every line of the COMMAND_ALIASES message is either sent
                // as it is or expanded into one command line for each collected mode.
                ChatMessenger chatMessenger = authSession.getMessenger();
                for (String line : Messages.lines(MessageKey.COMMAND_ALIASES, connection, new Object[seedBv])) {
                    // A line is sent unchanged when it is no longer than seedBw or is missing
                    // either decoded marker. Because both markers are known to be present past
                    // this check, the indexOf and lastIndexOf calls below never return -1.
                    if (line.length() <= seedBw || !line.contains(site6(seedBx, seedBy ^ seedBz)) || !line.contains(site7(seedCa & seedCb, seedCc))) {
                        chatMessenger.send(line);
                        continue;
                    }

                    // The alias text starts seedCg characters after the first occurrence of the
                    // opening marker and ends at the last occurrence of the closing marker. So
                    // with several closing markers, the span reaches the final one.
                    int aliasStart = line.indexOf(site8(seedCd & seedCe, seedCf)) + seedCg;
                    int aliasEnd = line.lastIndexOf(site9(seedCh, seedCi ^ seedCj));
                    // A span no longer than seedCk is rejected with an IllegalArgumentException
                    // that quotes the first token of the COMMAND_ALIASES definition and the
                    // offending line.
                    if (aliasEnd - aliasStart <= seedCk) {
                        throw new IllegalArgumentException(site10(seedCl, seedCm) + MessageKey.COMMAND_ALIASES.definition().tokens()[seedCn] + site11(seedCo, seedCp) + line + site12(seedCq, seedCr));
                    }

                    String linePrefix = site13(seedCs & seedCt, seedCu);
                    // The prefix keeps its decoded default unless the alias starts after position
                    // seedCv. In that case it becomes the text before the alias, with seedCw
                    // characters trimmed off its end.
                    if (aliasStart > seedCv) {
                        linePrefix = line.substring(seedCv, aliasStart - seedCw);
                    }
                    String lineSuffix = site14(seedCx, seedCy ^ seedCz);
                    // Likewise the suffix keeps its decoded default unless aliasEnd plus seedDa
                    // differs from the line length. Then it becomes everything from aliasEnd on,
                    // closing marker included.
                    if (aliasEnd + seedDa != line.length()) {
                        lineSuffix = line.substring(aliasEnd);
                    }
                    // The template is put together once per line and reused for every mode. The
                    // only per-mode values reach it through formatArgs in the loop below.
                    String beforeAlias = linePrefix + line.substring(aliasStart, aliasEnd) + lineSuffix;

                    // Sends one clickable line per mode, in collection order. A mode other than
                    // PASSWORD or TOKEN throws partway through, after the lines for earlier modes
                    // have already gone out.
                    authModes.forEach(authMode1 -> {
                        String commandPrefix;
                        String commandLabel;
                        switch (authMode1) {
                            case PASSWORD: {
                                // The command prefix is the name of the alias kind's target. The
                                // clickable label wraps it in decoded text, and the TOKEN case
                                // also adds the mode's label.
                                commandPrefix = AliasKind.PRIMARY.target().name();
                                commandLabel = site15(seedDb & seedDc, seedDd) + commandPrefix + site16(seedDe, seedDf ^ seedDg);
                                break;
                            }
                            case TOKEN: {
                                commandPrefix = AliasKind.SECONDARY.target().name();
                                commandLabel = site17(seedDh & seedDi, seedDj) + commandPrefix + site18(seedDk, seedDl ^ seedDm) + authMode1.label() + site19(seedDn & seedDo, seedDp);
                                break;
                            }
                            default: {
                                throw new IllegalStateException(site20(seedDq & seedDr, seedDs) + authMode1);
                            }
                        }
                        // Formatting gets the formatted mode label in slot seedDu and the command
                        // prefix in slot seedDv. The text shown and the command run on click are
                        // passed separately to sendCommand.
                        Object[] formatArgs = new Object[seedDt];
                        formatArgs[seedDu] = TextFormatUtils.formatLabel(authMode1.label());
                        formatArgs[seedDv] = commandPrefix;
                        chatMessenger.sendCommand(
                                TextFormatUtils.format(beforeAlias, formatArgs),
                                commandLabel
                        );
                    });
                }
                break;
            }
        }
    }

    /**
     * Combined by XOR with a fixed mask in initEncryptedStrings to form the 64-bit value that the
     * table's DES key bytes are cut from.
     */
    private static final long desKeySeed = 516403981294353045L;

    /**
     * The seed constants below are folded with bit operations into the array sizes, indexes,
     * offsets and site arguments that execute uses. Each siteN call pairs an int table index with
     * a long decryption seed.
     */
    private static final int seedA6 = Integer.reverse(0);
    private static final int seedAt = 0 >>> 18 | 0 << -18;
    private static final int seedAu = Integer.reverse(0);
    private static final int seedAv = Integer.reverse(0);
    private static final int seedAw = Integer.reverse(Integer.MIN_VALUE);
    private static final int seedAx = 0 >>> 178 | 0 << -178;
    private static final int seedAy = Integer.reverse(0);
    private static final int seedAz = -1 >>> 208 | -1 << -208;
    private static final long seedBa = Long.reverse(-1342735028928031520L);
    private static final int seedBb = Integer.reverse(0);
    /**
     * Several constants mask with ~seedAv. It must stay declared above them, because a static
     * initializer cannot name a static field declared later in the class.
     */
    private static final int seedBc = (262144 >>> 146 | 262144 << ~146 + 1) & ~seedAv;
    private static final int seedBd = 16777216 >>> 56 | 16777216 << ~56 + 1;
    private static final int seedBe = 0 >>> 138 | 0 << ~138 + 1;
    private static final int seedBf = Integer.reverse(Integer.MIN_VALUE);
    private static final long seedBg = Long.reverse(-6242651423507131168L);
    private static final long seedBh = Long.reverse(4899916394579099648L);
    private static final int seedBi = Integer.reverse(1073741824);
    private static final long seedBj = Long.reverse(-6242651423507131168L);
    private static final long seedBk = Long.reverse(4899916394579099648L);
    private static final int seedBl = Integer.reverse(-1073741824);
    private static final long seedBm = Long.reverse(-1342735028928031520L);
    private static final int seedBn = 1048576 >>> 50 | 1048576 << -50;
    private static final long seedBo = Long.reverse(-1342735028928031520L);
    private static final int seedBp = (2097152 >>> 149 | 2097152 << ~149 + 1) & ~seedAv;
    private static final int seedBq = seedAv >>> 3 | seedAv << -3;
    private static final int seedBr = Integer.reverse(-1610612736);
    private static final long seedBs = Long.reverse(-1342735028928031520L);
    private static final int seedBt = Integer.reverse(0);
    private static final int seedBu = Integer.reverse(Integer.MIN_VALUE);
    private static final int seedBv = Integer.reverse(0);
    private static final int seedBw = -2147483647 >>> 223 | -2147483647 << -223;
    private static final int seedBx = Integer.reverse(1610612736);
    private static final long seedBy = Long.reverse(-6242651423507131168L);
    private static final long seedBz = Long.reverse(4899916394579099648L);
    private static final int seedCa = Integer.reverse(-536870912);
    private static final int seedCb = Integer.reverse(-1);
    private static final long seedCc = Long.reverse(-1342735028928031520L);
    private static final int seedCd = (512 >>> 134 | 512 << -134) & ~seedAv;
    private static final int seedCe = Integer.reverse(-1);
    private static final long seedCf = Long.reverse(-1342735028928031520L);
    private static final int seedCg = (128 >>> 135 | 128 << -135) & ~seedAv;
    private static final int seedCh = Integer.reverse(-1879048192);
    private static final long seedCi = Long.reverse(-6242651423507131168L);
    private static final long seedCj = Long.reverse(4899916394579099648L);
    private static final int seedCk = Integer.reverse(Integer.MIN_VALUE);
    private static final int seedCl = (160 >>> 228 | 160 << ~228 + 1) & ~seedAv;
    private static final long seedCm = Long.reverse(-1342735028928031520L);
    private static final int seedCn = Integer.reverse(0);
    private static final int seedCo = (5767168 >>> 243 | 5767168 << -243) & ~seedAv;
    private static final long seedCp = Long.reverse(-1342735028928031520L);
    private static final int seedCq = 100663296 >>> 55 | 100663296 << ~55 + 1;
    private static final long seedCr = Long.reverse(-1342735028928031520L);
    private static final int seedCs = Integer.reverse(-1342177280);
    private static final int seedCt = Integer.reverse(-1);
    private static final long seedCu = Long.reverse(-1342735028928031520L);
    private static final int seedCv = Integer.reverse(0);
    private static final int seedCw = 1 >>> 128 | 1 << ~128 + 1;
    private static final int seedCx = Integer.reverse(1879048192);
    private static final long seedCy = Long.reverse(-6242651423507131168L);
    private static final long seedCz = Long.reverse(4899916394579099648L);
    private static final int seedDa = (16777216 >>> 88 | 16777216 << ~88 + 1) & ~seedAv;
    private static final int seedDb = (30 >>> 129 | 30 << -129) & ~seedAv;
    private static final int seedDc = (-1 >>> 249 | -1 << ~249 + 1) & ~seedAv;
    private static final long seedDd = Long.reverse(-1342735028928031520L);
    private static final int seedDe = (1048576 >>> 208 | 1048576 << ~208 + 1) & ~seedAv;
    private static final long seedDf = Long.reverse(-6242651423507131168L);
    private static final long seedDg = Long.reverse(4899916394579099648L);
    private static final int seedDh = (8704 >>> 41 | 8704 << -41) & ~seedAv;
    private static final int seedDi = Integer.reverse(-1);
    private static final long seedDj = Long.reverse(-1342735028928031520L);
    private static final int seedDk = Integer.reverse(1207959552);
    private static final long seedDl = Long.reverse(-6242651423507131168L);
    private static final long seedDm = Long.reverse(4899916394579099648L);
    private static final int seedDn = (38 >>> 193 | 38 << ~193 + 1) & ~seedAv;
    private static final int seedDo = Integer.reverse(-1);
    private static final long seedDp = Long.reverse(-1342735028928031520L);
    private static final int seedDq = Integer.reverse(671088640);
    private static final int seedDr = (-1 >>> 190 | -1 << ~190 + 1) & ~seedAv;
    private static final long seedDs = Long.reverse(-1342735028928031520L);
    private static final int seedDt = Integer.reverse(1073741824);
    private static final int seedDu = seedAv >>> 113 | seedAv << -113;
    private static final int seedDv = Integer.reverse(Integer.MIN_VALUE);
    private static final int seedDw = 84 >>> 226 | 84 << -226;
    private static final int seedDx = Integer.reverse(-1476395008);

    /**
     * Cache of decrypted text, one entry per table index; a null entry means that index has not
     * been decrypted yet.
     */
    private static final String[] decryptedStrings = new String[seedDw];
    /**
     * Base64 text filled once by the static initializer and read by a on each cache miss.
     */
    private static final String[] encryptedStrings = new String[seedDx];

    static {
        // This block must stay below the table declarations. If it ran before encryptedStrings
        // were created, the first store would throw NullPointerException during class
        // initialization.
        initEncryptedStrings();
    }

    // Decrypts the string at the given index on first use and caches it; looked up by name from the bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the seed passed by the call site, so each site supplies its own seed
        // alongside the index it reads.
        long key = seed ^ 0x22L ^ 0xf3a447dc88af8c7fL;
        // Only a cache miss does the cipher and key-factory work. Every later call for the same
        // index returns the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Both lookups happen inside one try, and a failure in either is replaced by a
                // RuntimeException with a decoded message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 12, 70));
            }
            // Splits the 64-bit key into eight big-endian bytes. For example, 0x0102030405060708
            // gives 01, 02 and so on up to 08: shifting left by i*8 and then unsigned-right by 56
            // isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes as the key, so the array is exactly eight
            // long.
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(spec);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight bytes to match the DES block size.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, and reads the plaintext as UTF-8. A
            // wrong seed yields the wrong key and may fail with BadPaddingException, which the
            // calling site rethrows unchanged.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links each string call site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String baseMethodName, MethodType bootstrapType) {
        try {
            // Finds a static method of this class by name and method descriptor, resolving the
            // descriptor's types through this class's loader.
            MethodHandle decryptString = lookup.findStatic(CommandRouter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 19, 68), CommandRouter.class.getClassLoader()));
            // asType adapts the found method to the type the site requested, the (int, long) to
            // String shape from siteType. That lets the site's invokeExact match it exactly.
            return new MutableCallSite(decryptString.asType(bootstrapType));
        } catch (Exception e) {
            // Wraps any lookup failure with the requested name and type. Being a RuntimeException,
            // it reaches CallSiteSlot.invoke and is wrapped there in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 19, 66) + baseMethodName + StringDecoder7.B("", (byte) 19, 66) + bootstrapType.toString(), e);
        }
    }

    // Fills the table of encrypted strings; only the first block is reached.
    private static void initEncryptedStrings() {
        try {
            // Builds a cipher and key the same way a does, but from desKeySeed and without a
            // per-site seed.
            long key = desKeySeed ^ 0xf3a447dc88af8c7fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(spec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With blocks at 1, the loop runs once. Entries 0 through 20 are stored, so
            // encryptedStrings must be at least 21 long.
            int blocks = 1;
            for (int block = 0; block < blocks; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 66, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 66, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged. Because this runs during class initialization, the
            // JVM delivers a non-Error failure as ExceptionInInitializerError and the class
            // becomes unusable.
            throw rethrow(thrown);
        }
    }

    // Each siteN links its call site once, keeps it in its own slot and calls through it.
    private static String site0(int value1, long value2) {
        // Slot 0 belongs to this site. Slot 1 holds the shared bootstrap handle, and sites 1 to 20
        // use slots 2 to 21, which is why the slot array has 22 entries.
        CallSiteSlot linked = CallSiteSlot.slots.get(0);
        if (linked == null) {
            try {
                // Links the site by calling bootstrap with a fresh lookup, a name and siteType.
                // publish keeps the first slot stored, so threads racing here all end up with the
                // same call site.
                linked = CallSiteSlot.publish(0, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call to this site throws the same
                // LinkageError again instead of retrying.
                linked = CallSiteSlot.publish(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) to String. The cast
            // and the argument types here must stay in line with siteType.
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            // Decryption failures, checked ones included, pass to the caller unwrapped.
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    /**
     * Every site shares this one handle to bootstrap, resolved and cached in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteSlot linked = CallSiteSlot.slots.get(1);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(1, MethodHandles.lookup().findStatic(CommandRouter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached. That way resolve() only ever rethrows an unchecked error.
                linked = CallSiteSlot.publish(1, null, CallSiteSlot.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(1, null, error);
            }
        }
        return (MethodHandle) linked.resolve();
    }

    /**
     * Matches the signature of bootstrap: lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every string site is called with: an int index and a long seed, returning the
     * decoded String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The helpers site1 through site20 repeat site0's link-once-then-invoke pattern. Each differs
     * only in its slot index.
     */
    private static String site1(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(2);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(2, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site2(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(3);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(3, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site3(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(4);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(4, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site4(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(5);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(5, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site5(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(6);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(6, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site6(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(7);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(7, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site7(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(8);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(8, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site8(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(9);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(9, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site9(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(10);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(10, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site10(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(11);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(11, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site11(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(12);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(12, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site12(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(13);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(13, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site13(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(14);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(14, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site14(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(15);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(15, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site15(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(16);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(16, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site16(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(17);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(17, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site17(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(18);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(18, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site18(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(19);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(19, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    private static String site19(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(20);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(20, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    /**
     * Last site, using slot 21, the highest index that the 22-entry slot array allows.
     */
    private static String site20(int value1, long value2) {
        CallSiteSlot linked = CallSiteSlot.slots.get(21);
        if (linked == null) {
            try {
                linked = CallSiteSlot.publish(21, CallSiteSlot.invoke(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteSlot.publish(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteSlot.rethrow(throwable);
        }
    }

    /**
     * Throws the given throwable as-is. The generic type T lets checked exceptions pass without
     * being declared, and the RuntimeException return type lets callers write throw rethrow(x) so
     * the compiler sees the path end. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Holds either a linked value or the linkage error raised while producing it.
    private static final class CallSiteSlot {

        /**
         * Sized for slot 0 for site0, slot 1 for the bootstrap handle and slots 2 to 21 for the
         * other sites. Entries are null until published.
         */
        private static final AtomicReferenceArray<CallSiteSlot> slots = new AtomicReferenceArray<>(22);

        /**
         * The linked object: a CallSite for string sites, or the MethodHandle in slot 1. It is
         * null when linking failed.
         */
        private final Object value;

        /**
         * Non-null only when linking failed. In that case resolve throws it instead of returning
         * value.
         */
        private final LinkageError error;

        CallSiteSlot(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new slot only while the entry is still null, and the re-read
         * returns whichever slot won. A losing thread's own result or error is dropped.
         */
        static CallSiteSlot publish(int index, Object value, LinkageError error) {
            slots.compareAndSet(index, null, new CallSiteSlot(value, error));
            return slots.get(index);
        }

        /**
         * Each call either throws the stored error or returns the stored value; a slot never
         * changes after it is built.
         */
        Object resolve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap handle with the lookup, name and expected type, in that order. The
         * result is accepted only if it is a CallSite whose target type equals that expected type
         * (args[2]).
         */
        static Object invoke(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checks the target type against args[2] here, so a mismatch shows up once at link
                // time rather than on every invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * For bootstraps that produce a value rather than a call site: the handle must take at
         * least two parameters, the first a Lookup. The result is converted to the class in
         * args[2] by passing it through an identity handle.
         */
        static Object invokeConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle casts the bootstrap result to the requested class.
                // An incompatible result fails with ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * If the reflective exception already carries a LinkageError cause, that error is returned
         * as-is.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception is of the matching kind.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause becomes the exception's own cause, or the exception itself when it has
            // none. For example, a cause-less NoSuchMethodException becomes a NoSuchMethodError
            // whose cause is that exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow trick as the outer class, used by every site to pass invocation
         * failures through unchanged.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }
}
