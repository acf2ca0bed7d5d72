/*
 * Runs as a repeating task for one player waiting in the login queue. On each run, if the player
 * is still online and listed in QueueRegistry.names, it shows a title carrying the current queue
 * size and then kicks the player with a message built from every AuthConstants entry. Otherwise it
 * drops the name and clears the scheduled task. All fixed text comes from a pool of encrypted
 * strings, which the static block fills at class load and a(int, long) decrypts on demand. That
 * text is reached through lazily linked call sites held in Linkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The constructor schedules each instance on the configured timers. The static block must finish
 * first, because the constructor already reads the statics and calls the text methods.
 */
class QueueStatusNotifier implements Runnable {

    // Bootstrap that links every string call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class from a name and descriptor built at runtime,
            // loading the descriptor's classes with this class's loader. asType adapts it to the
            // requested type, so an invokeExact call with that type matches the MutableCallSite
            // target.
            return new MutableCallSite(lookup.findStatic(QueueStatusNotifier.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0440\u0462\u0464\u0444\u0468\u0487\u047f\u0495\u0481\u0450\u048e\u0484\u0492\u048c\u0455\u047a\u049c\u049b\u0493\u0499\u0493\u0468", (byte) 0x21, 0x43), QueueStatusNotifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type. Linkage.site then wraps it in a BootstrapMethodError, which
            // the text wrappers store as their LinkageError.
            throw new RuntimeException(StringDecoder7.C("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07d2\u07de\u07d1\u07ef\u07f6\u07ee\u07e6\u07ef\u07e6\u07f4\u07e5\u07f3\u07fb\u07d1\u07fb\u0472", (byte) 0x21, 0x43) + name + StringDecoder7.E("\u0517", (byte) 0x21, 0x45) + type.toString(), e);
        }
    }

    /**
     * Field initializers and the static block run in textual order, so this is set before the
     * block below. The constructor reads it to seed its first-entry flag.
     */
    private static int separatorPending = (4194304 >>> 22 | 4194304 << -22) & ~0;

    /**
     * Assigned in the static block and combined with & against fadeOutIndex when the singular text
     * is fetched in run().
     */
    private static int pluralMask;

    // Decrypts the pooled string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two constants to form the 64-bit key. Different call sites
        // can pass different seeds for the same pool.
        long key = seed ^ 0x73L ^ 0x64bf75805f695f09L;

        // A null slot means the string has not been decrypted yet. Once a slot is filled, the seed
        // of later calls has no effect on the result.
        if (decryptedCache[index] == null) {

            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key factory are created anew for every decryption. A lookup
                // failure becomes a RuntimeException with no cause attached.
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (2 + 66), (byte) (31 + 38), (byte) (5 + 78), (byte) (41 + 6), (byte) (26 + 41), 66, (byte) (23 + 44), (byte) (22 + 25), (byte) (14 + 66), (byte) (40 + 35), (byte) (22 + 45), (byte) (59 + 24), (byte) (52 + 1), (byte) (18 + 62), (byte) (14 + 83), (byte) (17 + 83), 100, (byte) (79 + 26), (byte) (66 + 44), (byte) (93 + 10)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (12 + 57), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08c7\u08d3\u08c6\u08e4\u08eb\u08e3\u08db\u08e4\u08db\u08e9\u08da\u08e8\u08f0\u08c6\u08f0", (byte) 0x51, 0x46));
            }

            // Splits the key big-endian into eight bytes. For is = 3, key << 24 moves byte 3 to
            // the top and >>> 56 brings it down, so key 0x0102030405060708 yields the bytes 01
            // through 08.
            byte[] keyTrue = new byte[8];
            keyTrue[0] = ((byte) (key >>> 56));
            for (int is = 1; is < keyTrue.length; is++)
                keyTrue[is] = ((byte) (key << is * 8 >>> 56));
            // DESKeySpec uses the first eight bytes of the array, which is exactly the array built
            // above.
            SecretKey theKey = secretKeyFactory.generateSecret(new DESKeySpec(keyTrue));

            cipher.init(Cipher.DECRYPT_MODE, theKey, new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text, decrypts it and reads the plaintext as UTF-8. Padding or
            // block-size errors escape as the checked exceptions the method declares.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private final CommandManager2 scheduler;
    /**
     * This is the handle returned when the constructor schedules this runnable. run() calls
     * clearSession on it once the player is no longer queued.
     */
    private final AuthStateHandler repeatingTask;
    private final Player2 player;
    /**
     * Built once in the constructor and used as the String.format pattern on every run.
     */
    private final String messageFormat;
    /**
     * When true, run() formats each entry with longForm; when false, with compactForm.
     */
    private final boolean compactTime;

    /**
     * Sets the length of decryptedCache. encryptedCount sets the length of encryptedStrings, so
     * index i in one array lines up with index i in the other.
     */
    private static int cacheSize;
    private static int encryptedCount;
    /**
     * These statics and the ones below are set once in the static block. Most are passed as the
     * int and long arguments of the text methods, several combined with & or ^ at the call; others
     * give the schedule flag and delays, the singular-case size, the loop start and the time
     * units.
     */
    private static long encodedStrings;
    private static int zeroCode;
    private static long seedLong;
    private static int separatorCode;
    private static int secondsMaskA;
    private static int secondsMaskB;
    private static long secondsSeed;
    private static int maskBase;
    private static int keyAltLong;
    private static long decryptKeyLo;
    private static int fixedRateFlag;
    private static long emptyArgCount;
    private static long period;
    private static long playerNameKeyHi;
    private static long totalSeedB;
    private static int sendLevel;
    private static int sendFlags;
    private static int sendChannel;
    private static int sendTitleMethod;
    private static int queryPrefixKey;
    private static long prefixSaltLong;
    private static long subtitleSeedIndex;
    private static int subtitleKeyLo;
    private static long argArrayLen;
    private static int sqlIndexBits;
    private static long seedSaltLong;
    private static long fadeInIndex;
    private static int stayIndex;
    private static int fadeOutIndex;
    private static long playerArgIndex;
    private static int playerNameIndex;
    private static long constructorKeyLo;
    private static long constructorKeyHi;
    private static int errorSaltLong;
    private static int loopStart;
    private static int longUnit;
    private static int compactUnit;
    private static long initKeySeed;
    /**
     * Holds Base64 ciphertext, filled by initStrings. a() decrypts slot i of this array into the
     * same slot of decryptedCache.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    private static void initStrings() {
        try {
            // Builds the key in the same way as a(), but without the 0x73 mixing step.
            initKeySeed = 5657614503437305276L;
            long key = initKeySeed ^ 0x64bf75805f695f09L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (36 + 33), (byte) (10 + 73), (byte) (7 + 40), (byte) (51 + 16), 66, (byte) (34 + 33), 47, (byte) (54 + 26), (byte) (67 + 8), (byte) (27 + 40), (byte) (77 + 6), (byte) (12 + 41), (byte) (15 + 65), (byte) (18 + 79), (byte) (42 + 58), (byte) (68 + 32), (byte) (8 + 97), (byte) (71 + 39), (byte) (91 + 12)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (55 + 14), 83}, StandardCharsets.UTF_8));

            byte[] keyTrue = new byte[8];
            keyTrue[0] = ((byte) (key >>> 56));
            for (int is = 1; is < keyTrue.length; is++)
                keyTrue[is] = ((byte) (key << is * 8 >>> 56));
            SecretKey theKey = secretKeyFactory.generateSecret(new DESKeySpec(keyTrue));

            cipher.init(Cipher.DECRYPT_MODE, theKey, new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int is = 0; is < passes; is++) {
                switch (is) {
                    case 0:
                        // Slots 0 through 8 are written, so encryptedStrings must hold at least
                        // nine entries. A shorter array throws, and that error is passed on at the
                        // catch below.
                        encryptedStrings[0] = StringDecoder7.E("\u0548\u053f\u0512\u050f\u0511\u0540\u0550\u0531\u0528\u053a\u0514\u0522", (byte) 0x1e, 0x45);
                        encryptedStrings[1] = StringDecoder7.A("\u0124\u011f\u0113\u0105\u0104\u0135\u0138\u00f6\u00f5\u010c\u0128\u0103", (byte) 0x1e, 0x41);
                        encryptedStrings[2] = StringDecoder7.F("\u050b\u0523\u0554\u0540\u0555\u0537\u052d\u051a\u0557\u055a\u052d\u0522", (byte) 0x1e, 0x46);
                        encryptedStrings[3] = StringDecoder7.C("\u045a\u0449\u0458\u048b\u0446\u0480\u0458\u047f\u0461\u045a\u047c\u0457", (byte) 0x1e, 0x43);
                        encryptedStrings[4] = StringDecoder7.D("\u0470\u0441\u0472\u0462\u048b\u0486\u0486\u046f\u048b\u0482\u0452\u0494\u047f\u044f\u0484\u0491\u0489\u0487\u0491\u047c\u0471\u047a\u0458\u0470\u0472\u046a\u0483\u0479\u047d\u045d\u0470\u0486\u0497\u0473\u0489\u0482\u049a\u046c\u0499\u0467\u0478\u04a5\u0471\u0477", (byte) 0x1e, 0x44);
                        encryptedStrings[5] = StringDecoder7.A("\u0104\u0109\u00e8\u00f2\u00ea\u010b\u010d\u00f5\u0112\u013c\u011a\u0103", (byte) 0x1e, 0x41);
                        encryptedStrings[6] = StringDecoder7.A("\u0100\u0126\u00f1\u0113\u0105\u0134\u0135\u0105\u0139\u0133\u0130\u0103", (byte) 0x1e, 0x41);
                        encryptedStrings[7] = StringDecoder7.E("\u053d\u0551\u0521\u0542\u0514\u0521\u0547\u052e\u0516\u055a\u0553\u0522", (byte) 0x1e, 0x45);
                        encryptedStrings[8] = StringDecoder7.F("\u0513\u054b\u0514\u054a\u054f\u0512\u054e\u0510\u0559\u0548\u0529\u0522", (byte) 0x1e, 0x46);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u052f\u054d\u0549\u052f\u0515\u0546\u0551\u0556\u0546\u052b\u053d\u0522", (byte) 0x1e, 0x46);
                        encryptedStrings[1] = StringDecoder7.D("\u0488\u0487\u0467\u0473\u047a\u045c\u0459\u0489\u046e\u0483\u0484\u0457", (byte) 0x1e, 0x44);
                        encryptedStrings[2] = StringDecoder7.D("\u0465\u046a\u0460\u044b\u0460\u0443\u0440\u0457\u048a\u0463\u048b\u0466\u0492\u048a\u0487\u0456\u0499\u0466\u0470\u0490\u047a\u048b\u0462\u0463", (byte) 0x1e, 0x44);
                        encryptedStrings[3] = StringDecoder7.E("\u0545\u053c\u0553\u0520\u0520\u0517\u050b\u0539\u052d\u0549\u0547\u0522", (byte) 0x1e, 0x45);
                        encryptedStrings[4] = StringDecoder7.A("\u011c\u00ed\u011e\u010e\u0137\u0132\u0132\u011b\u0137\u012e\u00fe\u0140\u012b\u00fb\u0130\u013d\u0135\u0133\u013d\u0128\u011d\u0126\u0104\u011c\u011e\u0116\u012f\u0125\u0129\u0109\u011c\u0132\u0155\u0127\u010e\u0142\u0139\u0125\u015b\u0155\u0151\u014c\u013a\u011c\u014c\u0141\u013f\u012d\u011f\u0137\u014f\u0158\u0128\u0131\u012e\u012f", (byte) 0x1e, 0x41);
                        encryptedStrings[5] = StringDecoder7.E("\u052f\u0532\u0533\u0522\u0525\u0522\u0526\u053a\u050d\u0546\u054f\u0522", (byte) 0x1e, 0x45);
                        encryptedStrings[6] = StringDecoder7.B("\u00ea\u010a\u0110\u0107\u0114\u00ef\u010e\u011a\u010c\u00fc\u010b\u0131\u0100\u00fe\u0113\u0142\u00ff\u0111\u0121\u0121\u0149\u0147\u010e\u010f", (byte) 0x1e, 0x42);
                        encryptedStrings[7] = StringDecoder7.A("\u012b\u00f5\u0120\u0111\u0121\u0138\u0131\u010a\u0133\u0108\u013a\u011d\u0119\u0129\u0120\u0119\u010e\u00fb\u0103\u0110\u0115\u0137\u010e\u010f", (byte) 0x1e, 0x41);
                        encryptedStrings[8] = StringDecoder7.D("\u0487\u0467\u0445\u0442\u0475\u046d\u044d\u0486\u047c\u0472\u0488\u0457", (byte) 0x1e, 0x44);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0458\u0472\u045c\u047d\u0480\u0458\u0466\u0483\u046e\u045c\u046e\u0457", (byte) 0x1e, 0x44);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u053c\u054c\u052c\u0515\u0534\u0516\u0543\u0542\u0526\u052f\u0534\u053f\u055f\u0519\u052f\u0554\u053c\u052d\u0534\u053d\u0547\u0530\u052d\u052e", (byte) 0x1e, 0x46);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow passes the throwable on unchanged, checked or not, so the class fails to
            // initialize instead of running with empty slots.
            throw rethrow(t);
        }
    }

    public QueueStatusNotifier(AuthConfig config, Player2 player, boolean compactTime) {
        StringBuilder builder = new StringBuilder();
        // No separator goes before the first visible entry. While first stays true, no separator
        // is appended.
        boolean first = (separatorPending != 0);
        for (AuthConstants pluginText : AuthConstants.values()) {
            if (!pluginText.isHidden()) {
                // Once first is true, it is replaced by the separatorCode test. A nonzero
                // separatorCode keeps it true, so no later entry gets a separator; a zero value
                // lets every later visible entry get one.
                if (first) first = separatorCode != 0;
                else builder.append(separatorText(zeroCode, (encodedStrings ^ seedLong)));
                // Each visible entry adds prefix, label and suffix. Hidden entries add nothing,
                // not even a separator.
                builder.append(entryPrefix((secondsMaskA & secondsMaskB), secondsSeed)).append(pluginText.label).append(entrySuffix((maskBase & keyAltLong), decryptKeyLo));
            }
        }
        this.messageFormat = builder.toString();
        this.player = player;
        this.compactTime = compactTime;
        this.scheduler = config.getCommands();
        // Schedules this object with the configured timers. The flag comes from fixedRateFlag, and
        // the delay and period are in milliseconds. The returned handle is kept so that run() can
        // clear it later.
        this.repeatingTask = config.getTimers().schedule(fixedRateFlag != 0, this, emptyArgCount, period, TimeUnit.MILLISECONDS);
    }

    static {
        // The values come from bit reversal or from rotations of the form x >>> n | x << -n. Java
        // uses only the low five bits of an int shift, so rotating 1 right by 1 gives
        // Integer.MIN_VALUE. The & ~0 keeps every bit, and ~75 + 1 equals -75.
        zeroCode = Integer.reverse(0);
        encodedStrings = Long.reverse(4440934638630191474L);
        seedLong = Long.reverse(-3602879701896396800L);
        separatorCode = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        secondsMaskA = Integer.reverse(Integer.MIN_VALUE);
        secondsMaskB = Integer.reverse(-1);
        secondsSeed = Long.reverse(-891327320176475790L);
        maskBase = Integer.reverse(1073741824);
        keyAltLong = (-1 >>> 66 | -1 << -66) & ~0;
        decryptKeyLo = Long.reverse(-891327320176475790L);
        fixedRateFlag = (8192 >>> 173 | 8192 << -173) & ~0;
        emptyArgCount = Long.reverse(1711367858400788480L);
        period = Long.reverse(5476377146882523136L);
        queryPrefixKey = 12 >>> 162 | 12 << -162;
        prefixSaltLong = Long.reverse(4440934638630191474L);
        subtitleSeedIndex = Long.reverse(-3602879701896396800L);
        subtitleKeyLo = (1073741824 >>> 92 | 1073741824 << -92) & ~0;
        sendTitleMethod = -1 >>> 230 | -1 << -230;
        argArrayLen = Long.reverse(-891327320176475790L);
        sqlIndexBits = Integer.reverse(-1610612736);
        seedSaltLong = Long.reverse(4440934638630191474L);
        fadeInIndex = Long.reverse(-3602879701896396800L);
        stayIndex = Integer.reverse(Integer.MIN_VALUE);
        fadeOutIndex = Integer.reverse(1610612736);
        pluralMask = Integer.reverse(-1);
        playerArgIndex = Long.reverse(-891327320176475790L);
        playerNameIndex = 112 >>> 100 | 112 << ~100 + 1;
        constructorKeyLo = Long.reverse(4440934638630191474L);
        constructorKeyHi = Long.reverse(-3602879701896396800L);
        errorSaltLong = Integer.reverse(268435456);
        playerNameKeyHi = Long.reverse(4440934638630191474L);
        totalSeedB = Long.reverse(-3602879701896396800L);
        sendLevel = Integer.reverse(0);
        sendFlags = (5 >>> 93 | 5 << -93) & ~0;
        sendChannel = Integer.reverse(671088640);
        loopStart = 0 >>> 14 | 0 << ~14 + 1;
        longUnit = 536870912 >>> 60 | 536870912 << ~60 + 1;
        compactUnit = Integer.reverse(1073741824);
        cacheSize = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        // Both arrays must exist before initStrings() writes into encryptedStrings. Calling it
        // earlier would throw a NullPointerException during class initialization.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Override
    public void run() {
        // Both checks must pass. A player who has gone offline or has been taken out of
        // QueueRegistry.names falls to the cleanup branch.
        if (player.isOnline() && QueueRegistry.names.contains(player.getName())) {
            int size = LoginMainQueueTask.queueSize();
            if (size > 0) {
                // The title shows the queue size. The singular text is used when the size equals
                // stayIndex, and the plural text otherwise. The last three arguments come from
                // static fields.
                player.showTitle(titleText(queryPrefixKey, prefixSaltLong ^ subtitleSeedIndex), subtitlePrefix((subtitleKeyLo & sendTitleMethod), argArrayLen) + size + subtitleMiddle(sqlIndexBits, seedSaltLong ^ fadeInIndex) + (size == stayIndex ? singularText((fadeOutIndex & pluralMask), playerArgIndex) : pluralText(playerNameIndex, constructorKeyLo ^ constructorKeyHi)) + subtitleSuffix(errorSaltLong, playerNameKeyHi ^ totalSeedB), sendLevel, sendFlags, sendChannel);
            }
            // messages holds one slot per AuthConstants value in values() order, hidden ones
            // included, starting at index loopStart.
            AuthConstants[] s = AuthConstants.values();
            String[] messages = new String[s.length];
            for (int i = loopStart; i < messages.length; i++)
                messages[i] = compactTime ? s[i].longForm(TimeUnit.MILLISECONDS, longUnit) : s[i].compactForm(TimeUnit.MILLISECONDS, compactUnit);
            // The array is spread as format arguments. Extra arguments are ignored, but a pattern
            // that asks for more than are supplied throws MissingFormatArgumentException.
            player.kick(String.format(messageFormat, messages));
        } else {
            // Removing an absent name does nothing. clearSession is then called on the handle from
            // the constructor.
            QueueRegistry.names.remove(player.getName());
            repeatingTask.clearSession();
        }
    }

    /**
     * The unchecked cast to T lets any throwable, checked ones included, leave without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links the site through bootstrapHandle(), and every later call
     * reuses the stored site or rethrows the stored failure.
     */
    private static String separatorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site invokes the bootstrap with the lookup, a name and textType(). Any
                // BootstrapMethodError it raises is a LinkageError, so the catch below stores it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long arguments supply it, and Linkage.site has already checked that the target has
            // this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Errors thrown by the target or by get() pass through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1 and caches the handle of c. A ReflectiveOperationException is turned into the
     * matching LinkageError by failure(), and that error is stored like any other link failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(QueueStatusNotifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The types match the parameters of c: the lookup, the name and the requested MethodType, with
     * Object as the return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every text call site is typed (int, long)String. Linkage.site compares each linked target
     * against this type.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2, following the same linking and rethrow rules as separatorText.
     */
    private static String entrySuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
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
     * Uses cell 3. It is linked independently of subtitlePrefix, even though both pass the same
     * name.
     */
    private static String entryPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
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
     * Uses cell 4. It passes the same name as separatorText but has its own cell, so it is linked
     * separately.
     */
    private static String titleText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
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
     * Uses cell 5 and supplies the text placed before the queue size in the subtitle.
     */
    private static String subtitlePrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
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
     * Uses cell 6 and supplies the text placed after the queue size.
     */
    private static String subtitleMiddle(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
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
     * Uses cell 7. run() calls it only when the queue size equals stayIndex.
     */
    private static String singularText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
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
     * Uses cell 8, for every queue size other than stayIndex.
     */
    private static String pluralText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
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
     * Uses cell 9 and supplies the text placed at the end of the subtitle.
     */
    private static String subtitleSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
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

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
    private static final class Linkage {
        /**
         * Ten cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 9 hold the call
         * sites of the eight text methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a cell wins. If two threads link the same cell at once,
         * both get the same Linkage back, and a failure stored first stays even if a later attempt
         * would have succeeded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every use, so a cell that failed once never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the type, so arguments[2] is the MethodType
         * that the linked target must match.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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
                // A throwable that is not an Error is wrapped in BootstrapMethodError. Callers
                // therefore only have to catch LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup. Its result is passed through the
         * identity handle of the class in arguments[2], which checks the value against that class.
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
         * A cause that is already a LinkageError is returned as it is. Otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField exceptions map to their matching errors, and anything else
         * becomes IncompatibleClassChangeError.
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
            // The new error takes the original cause, or the exception itself when there is no
            // cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works the same way as rethrow in the outer class, throwing any throwable without
         * declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
