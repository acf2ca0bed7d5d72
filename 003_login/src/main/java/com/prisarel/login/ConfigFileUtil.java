/*
 * Picks a Connection2 type for a file and, when asked to create, moves a mismatched file aside,
 * validates the target and may switch on a config flag; it also passes one or more types to
 * Messages.appendConnection and logs the time taken. findAccountFile uses an explicit type when
 * given one. Otherwise it tries the configured ConfigEntry, then a settings folder beside the
 * plugin file, then the plugin cache. Every literal text it uses comes from decryptSite0 to
 * decryptSite21, which link lazily through the bootstrap c to a(int, long) and cache their links
 * in CallSiteLinkage.cells. a decrypts entries of the encryptedStrings table filled in the static
 * initializer and keeps them in decryptedCache. All indices, counts and flags are computed once in
 * that static initializer, so class initialisation must finish before any method here runs.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigFileUtil {

    /**
     * Turns createFlag and silentFlag into booleans: the static initializer leaves createFlag at 0
     * and silentFlag at 1, so AuthManager.create receives false then true. The method returns
     * whatever normalizeNames reports on the created object.
     */
    public static boolean isEnabled(CommandOwner p) {
        return AuthManager.create(p, createFlag != 0, silentFlag != 0).normalizeNames();
    }

    /**
     * Passes a null type, so the five-argument form resolves the type through its fallbacks.
     */
    public static FileResult findAccountFile(HostContext<?> host, ManagedFile file, String pattern, boolean create) {
        return findAccountFile(host, file, pattern, null, create);
    }

    /**
     * The one FAILED return comes from a failed rename; every other path that returns gives
     * FileResult.OK. A non-null type skips every fallback. With a null type, each fallback runs
     * only while the earlier ones left pluginType null.
     */
    public static FileResult findAccountFile(HostContext<?> host, ManagedFile file, String pattern, @Nullable Connection2 pluginType, boolean create) {
        // A read-only file is skipped only when create is false; with create set, the rename and
        // validation below still run.
        if (file.isReadOnly() && !create) {
            return FileResult.OK;
        }

        // resolve the type from the configured entry
        if (pluginType == null) {
            // readConfigLine may return null, which skips the mapping and leaves the folder
            // fallback to run next.
            ConfigEntry configEntry = EncryptedStrings3.readConfigLine();
            if (configEntry != null) {
                // Five ConfigEntry constants map to one Connection2 constant each. The switch has
                // no default, so any other value leaves pluginType null and the next fallback
                // still applies.
                switch (configEntry) {
                    case AUTOMATICALLY:
                        pluginType = Connection2.TYPE_M;
                        break;
                    case FORCED:
                        pluginType = Connection2.TYPE_D;
                        break;
                    case NEVER:
                        pluginType = Connection2.TYPE_E;
                        break;
                    case FORCED_PREMIUM:
                        pluginType = Connection2.TYPE_C;
                        break;
                    case FORCED_CRACKED:
                        pluginType = Connection2.TYPE_G;
                        break;
                }
            }
        }

        // fall back to the configuration of a folder next to the plugin file
        if (pluginType == null) {
            // The folder name is table entry 0, because maskA & maskB is 0 & -1, which is 0. Both
            // exists and isDirectory must hold, so a plain file with that name is ignored.
            File serverPluginFolder = new File(host.getPluginFile().getParentFile(), decryptSite0(maskA & maskB, keyE));
            if (serverPluginFolder.exists() && serverPluginFolder.isDirectory()) {
                // offsetF is 1, so the settings file is named by entry 1 and is opened inside the
                // folder found above.
                ManagedFile serverPluginConfig = new ManagedFile(decryptSite1(offsetF, keyG ^ keyH), serverPluginFolder);
                // namePattern is 2. A value is read only when the settings file reports entry 2;
                // otherwise pluginType stays null and the cache fallback runs.
                if (serverPluginConfig.hasEntry(decryptSite2(namePattern, patternKeyA ^ patternKeyB))) {
                    // readIndex is 3, so entry 3 is the key read. A null value skips the suffix
                    // step and leaves pluginType null.
                    String langName = serverPluginConfig.readValue(decryptSite3(readIndex, readKey));
                    if (langName != null) {
                        // suffixIndex is 4 and appendIndex is 5. A name already ending with entry
                        // 4 is used unchanged; any other name gets entry 5 appended before it is
                        // resolved.
                        if (!langName.endsWith(decryptSite4(suffixIndex, suffixKeyA ^ suffixKeyB))) {
                            langName += decryptSite5(appendIndex, appendKeyA ^ appendKeyB);
                        }
                        // What fromName returns for the adjusted name decides whether the cache
                        // fallback below still runs.
                        pluginType = Connection2.fromName(langName);
                    }
                }
            }
        }

        // fall back to the cached value
        if (pluginType == null) {
            // Two lookups are nested. The inner one reads entry 7 and passes entry 8 as its second
            // argument, with maskY & maskZ being 8 & -1 = 8. Its result then becomes the second
            // argument of the outer lookup on entry 6.
            String langName = host.getPluginCache().get(decryptSite6(cacheIndex, cacheKey), host.getPluginCache().get(decryptSite7(offsetV, keyW ^ keyX), decryptSite8(maskY & maskZ, keyAa)));
            pluginType = Connection2.fromName(langName);
        }

        // When create is set, a file whose stored type already matches is kept as it is. A
        // mismatch moves the old file aside before the validation step.
        if (create) {
            // maskC & maskD is 9 & -1, so the stored type is read under entry 9. It is compared
            // with the resolved constant by identity, and a match returns OK without renaming or
            // validating.
            if (Connection2.fromName(file.getValue(decryptSite9(maskC & maskD, keyAd))) == pluginType) {
                return FileResult.OK;
            }
            File accountsDB = file.getFile();
            // nextFreeFile receives the current file and its base name joined with entry 10
            // (offsetE is 10).
            File newFile = FileUtils2.nextFreeFile(accountsDB, FileUtils2.getBaseName(accountsDB) + decryptSite10(offsetE, keyAf ^ keyAg));
            // renameTo reports failure by returning false rather than throwing. That case logs
            // both absolute paths, placed around entries 11 and 12, and returns FAILED.
            if (!accountsDB.renameTo(newFile)) {
                // argCountB is 0, so the logger receives an empty argument array.
                ErrorLogger.logError(decryptSite11(maskE & maskF, keyAj) + accountsDB.getAbsolutePath() + decryptSite12(offsetK, keyAl) + newFile.getAbsolutePath(), new Object[argCountB]);
                return FileResult.FAILED;
            }
        }

        // argCountA is 1 and zeroIndex is 0, so the pattern is formatted with exactly one
        // argument, the type's code. A pattern with more placeholders than that makes
        // String.format throw MissingFormatArgumentException.
        Object[] formatArgs = new Object[argCountA];
        formatArgs[zeroIndex] = pluginType.code;
        // isValid receives entry 13 followed by the formatted pattern. Only a true result logs and
        // may change config; OK is returned either way.
        if (file.isValid(decryptSite13(offsetN, keyAo) + String.format(pattern, formatArgs))) {
            // offsetR is 14 and offsetU is 15, so the message is entry 14, then the file's name,
            // then entry 15. argCountC is 0, so the argument array is empty.
            ErrorLogger.logInfo(decryptSite14(offsetR, keyAs ^ keyAt) + file.getFile().getName() + decryptSite15(offsetU, keyAv), new Object[argCountC]);
            // offsetX is 16 and maskG & maskH is 17 & -1 = 17. Config changes only when the
            // caller's pattern equals entry 16 or entry 17.
            if (decryptSite16(offsetX, keyAy).equals(pattern) || decryptSite17(maskG & maskH, keyBb).equals(pattern)) {
                // offsetC is 18 and enabledFlag is 1, so the key from entry 18 is set to true.
                // save is called on the object set returns, so the change is persisted in the same
                // chain.
                host.getPluginConfig().getConfig().set(decryptSite18(offsetC, keyBd ^ keyBe), enabledFlag != 0).save();
            }
        }

        return FileResult.OK;
    }

    /**
     * The timer starts before anything else, so the logged milliseconds cover the language update
     * and every append. Messages.language is reassigned from the prefix each call, and the types
     * chosen below are passed to appendConnection for the given owner.
     */
    static void broadcast(CommandOwner p, boolean force) {
        ElapsedTime elapsedTime = new ElapsedTime();
        Messages.language = Connection2.fromName(Messages.getPrefix());
        // alternateFilter is 0 and defaultFilter is 1. When force is false and loadAll is enabled,
        // single is 0 and every type except TYPE_X is appended. When force is true or loadAll is
        // disabled, single is 1 and only the current language is appended.
        int single = !force && ConfigHolder.loadAll.isEnabled() ? alternateFilter : defaultFilter;
        Connection2[] types;
        if (single != 0) {
            // offsetQ is 1 and zeroIndexB is 0, so the array has one element: the value just
            // assigned to Messages.language.
            types = new Connection2[offsetQ];
            types[zeroIndexB] = Messages.language;
        } else {
            // every type except TYPE_X
            types = Arrays.stream(Connection2.values())
                    .filter(type -> type != Connection2.TYPE_X ? (flagMaskA & 1) != 0 : (flagMaskB & 1) != 0)
                    .toArray(Connection2[]::new);
        }
        // startIndex is 0, so every entry of types is appended in array order. In the filtered
        // case that order is the order of Connection2.values().
        int length = types.length;
        for (int index = startIndex; index < length; index++) {
            Messages.appendConnection(p, types[index]);
        }
        // maskI & maskJ is 19 & -1, so the format is entry 19. argCountD is 2: index 0 holds the
        // elapsed milliseconds, and secondIndex, which is 1, holds entry 20 in the single case or
        // entry 21 otherwise.
        String format = decryptSite19(maskI & maskJ, keyBn);
        Object[] args = new Object[argCountD];
        args[zeroIndexC] = elapsedTime.getMillis();
        args[secondIndex] = single != 0 ? decryptSite20(offsetBr, keyBs ^ keyBt) : decryptSite21(offsetBu, keyBv);
        ErrorLogger.logInfo(format, args);
    }

    /**
     * Integer.reverse(0) is 0, so isEnabled passes false from this field.
     */
    private static int createFlag = Integer.reverse(0);

    /**
     * This field and those below it are assigned only in the static initializer. The int fields
     * become table indices, array sizes and flags. The long fields form the key seed sent with
     * each index, either alone or as an XOR of two fields.
     */
    private static int silentFlag;
    private static int maskA;
    private static int maskB;
    private static long keyE;
    private static int offsetF;
    private static long keyG;
    private static long keyH;
    private static int namePattern;
    private static long patternKeyA;
    private static long patternKeyB;
    private static int readIndex;
    private static long readKey;
    private static int suffixIndex;
    private static long suffixKeyA;
    private static long suffixKeyB;
    private static int appendIndex;
    private static long appendKeyA;
    private static long appendKeyB;
    private static int cacheIndex;
    private static long cacheKey;
    private static int offsetV;
    private static long keyW;
    private static long keyX;
    private static int maskY;
    private static int maskZ;
    private static long keyAa;
    private static int maskC;
    private static int maskD;
    private static long keyAd;
    private static int offsetE;
    private static long keyAf;
    private static long keyAg;
    private static int maskE;
    private static int maskF;
    private static long keyAj;
    private static int offsetK;
    private static long keyAl;
    private static int argCountB;
    private static int offsetN;
    private static long keyAo;
    private static int argCountA;
    private static int zeroIndex;
    private static int offsetR;
    private static long keyAs;
    private static long keyAt;
    private static int offsetU;
    private static long keyAv;
    private static int argCountC;
    private static int offsetX;
    private static long keyAy;
    private static int maskG;
    private static int maskH;
    private static long keyBb;
    private static int offsetC;
    private static long keyBd;
    private static long keyBe;
    private static int enabledFlag;

    /**
     * broadcast picks one of these two values and tests it against zero: defaultFilter is 1 and
     * alternateFilter is 0.
     */
    private static int defaultFilter;
    private static int alternateFilter;

    /**
     * Used by broadcast: an array length of 1, slot 0 for the single type and a loop start of 0.
     */
    private static int offsetQ;
    private static int zeroIndexB;
    private static int startIndex;
    private static int maskI;
    private static int maskJ;
    private static long keyBn;
    private static int argCountD;
    private static int zeroIndexC;
    private static int secondIndex;
    private static int offsetBr;
    private static long keyBs;
    private static long keyBt;
    private static int offsetBu;
    private static long keyBv;

    /**
     * Read by the stream filter in broadcast. flagMaskA is 1, so types other than TYPE_X pass;
     * flagMaskB is 0, so TYPE_X is dropped.
     */
    private static int flagMaskA;
    private static int flagMaskB;

    /**
     * Both sizes come out as 22, one slot for each table index from 0 to 21. a uses one index for
     * both arrays, so their lengths must stay equal.
     */
    private static int aCacheSize;
    private static int bCacheSize;
    /**
     * encryptedStrings holds the Base64 text set by the static initializer. decryptedCache holds
     * each decrypted result once a has produced it, and null means not yet decrypted.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    /**
     * cipherSeed is XORed with a fixed constant to form the key for the cipher built in the static
     * initializer.
     */
    private static long cipherSeed;

    // bootstrap for the string call sites, linking them to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The target is found with findStatic on this class, using a method type parsed from a
            // descriptor through this class's loader. It is wrapped in a MutableCallSite and
            // adapted by asType to the caller's type, and that adaptation is what makes the target
            // type equal the one link checks.
            return new MutableCallSite(caller.findStatic(ConfigFileUtil.class, new String(new byte[]{(byte) (22 + 75)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b8\u04da\u04dc\u04bc\u04e0\u04ff\u04f7\u050d\u04f9\u04c8\u0506\u04fc\u050a\u0504\u04cd\u04f2\u0514\u0513\u050b\u0511\u050b\u04e0", (byte) (44 + 29), 67), ConfigFileUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure while finding or adapting the target becomes a RuntimeException that
            // keeps the original as its cause and ends its message with the call-site name and
            // type. The name is used nowhere else.
            throw new RuntimeException(StringDecoder7.B("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04d8\u04d4\u04e2\u04e6\u04eb\u04f0\u04da\u04df\u04ea\u0165", (byte) (39 + 34), 66) + name + StringDecoder7.C("\u04ca", (byte) (57 + 16), 67) + type.toString(), e);
        }
    }

    static {
        // Java keeps only the low five bits of an int shift count, so 126 acts as 30 and -126 as
        // 2. The value 2 to the 30th shifted right by 30 gives 1, and shifted left by 2 overflows
        // to 0, so silentFlag is 1. The other int fields follow the same rotate-or-reverse pattern
        // and yield indices 0 to 21 in the order the decryptSite methods use them.
        silentFlag = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;
        maskA = Integer.reverse(0);
        // Rotating -1 by any count still gives -1, so maskB and the other -1 masks leave their
        // partner unchanged under &.
        maskB = -1 >>> 73 | -1 << -73;
        // Long.reverse flips the bit order of the literal. The key fields reuse the same few
        // literals, and callers XOR two of them where a pair is given.
        keyE = Long.reverse(-5056800268619758951L);
        offsetF = Integer.reverse(-2147483648);
        keyG = Long.reverse(2725419887476458137L);
        keyH = Long.reverse(-7205759403792793600L);
        namePattern = Integer.reverse(1073741824);
        patternKeyA = Long.reverse(2725419887476458137L);
        patternKeyB = Long.reverse(-7205759403792793600L);
        readIndex = 50331648 >>> 24 | 50331648 << -24;
        readKey = Long.reverse(-5056800268619758951L);
        suffixIndex = (4096 >>> 138 | 4096 << -138) & ~0;
        suffixKeyA = Long.reverse(2725419887476458137L);
        suffixKeyB = Long.reverse(-7205759403792793600L);
        appendIndex = Integer.reverse(-1610612736);
        appendKeyA = Long.reverse(2725419887476458137L);
        appendKeyB = Long.reverse(-7205759403792793600L);
        cacheIndex = Integer.reverse(1610612736);
        cacheKey = Long.reverse(-5056800268619758951L);
        offsetV = Integer.reverse(-536870912);
        keyW = Long.reverse(2725419887476458137L);
        keyX = Long.reverse(-7205759403792793600L);
        maskY = 2 >>> 158 | 2 << ~158 + 1;
        maskZ = Integer.reverse(-1);
        keyAa = Long.reverse(-5056800268619758951L);
        maskC = (301989888 >>> 185 | 301989888 << ~185 + 1) & ~0;
        maskD = (-1 >>> 118 | -1 << -118) & ~0;
        keyAd = Long.reverse(-5056800268619758951L);
        offsetE = Integer.reverse(1342177280);
        keyAf = Long.reverse(2725419887476458137L);
        keyAg = Long.reverse(-7205759403792793600L);
        maskE = Integer.reverse(-805306368);
        maskF = -1 >>> 86 | -1 << ~86 + 1;
        keyAj = Long.reverse(-5056800268619758951L);
        offsetK = (805306368 >>> 90 | 805306368 << ~90 + 1) & ~0;
        keyAl = Long.reverse(-5056800268619758951L);
        argCountB = 0 >>> 110 | 0 << ~110 + 1;
        offsetN = Integer.reverse(-1342177280);
        keyAo = Long.reverse(-5056800268619758951L);
        argCountA = 64 >>> 166 | 64 << ~166 + 1;
        zeroIndex = Integer.reverse(0);
        offsetR = (1879048192 >>> 59 | 1879048192 << -59) & ~0;
        keyAs = Long.reverse(2725419887476458137L);
        keyAt = Long.reverse(-7205759403792793600L);
        offsetU = 480 >>> 5 | 480 << ~5 + 1;
        keyAv = Long.reverse(-5056800268619758951L);
        argCountC = 0 >>> 50 | 0 << ~50 + 1;
        offsetX = Integer.reverse(134217728);
        keyAy = Long.reverse(-5056800268619758951L);
        maskG = 2228224 >>> 49 | 2228224 << ~49 + 1;
        maskH = Integer.reverse(-1);
        keyBb = Long.reverse(-5056800268619758951L);
        offsetC = (18 >>> 32 | 18 << -32) & ~0;
        keyBd = Long.reverse(2725419887476458137L);
        keyBe = Long.reverse(-7205759403792793600L);
        enabledFlag = (134217728 >>> 91 | 134217728 << ~91 + 1) & ~0;
        defaultFilter = Integer.reverse(-2147483648);
        alternateFilter = Integer.reverse(0);
        offsetQ = (262144 >>> 82 | 262144 << ~82 + 1) & ~0;
        zeroIndexB = (0 >>> 65 | 0 << -65) & ~0;
        startIndex = (0 >>> 173 | 0 << -173) & ~0;
        maskI = Integer.reverse(-939524096);
        maskJ = -1 >>> 57 | -1 << -57;
        keyBn = Long.reverse(-5056800268619758951L);
        argCountD = (-2147483648 >>> 126 | -2147483648 << ~126 + 1) & ~0;
        zeroIndexC = (0 >>> 28 | 0 << -28) & ~0;
        secondIndex = Integer.reverse(-2147483648);
        offsetBr = Integer.reverse(671088640);
        keyBs = Long.reverse(2725419887476458137L);
        keyBt = Long.reverse(-7205759403792793600L);
        offsetBu = 688128 >>> 207 | 688128 << ~207 + 1;
        keyBv = Long.reverse(-5056800268619758951L);
        flagMaskA = Integer.reverse(-2147483648);
        flagMaskB = 0 >>> 137 | 0 << -137;
        aCacheSize = 2883584 >>> 145 | 2883584 << -145;
        bCacheSize = Integer.reverse(1744830464);
        // Both arrays are created before the table fill, since a reads from both.
        decryptedCache = new String[aCacheSize];
        encryptedStrings = new String[bCacheSize];
        // fill the encrypted string table
        try {
            // The key is cipherSeed XOR a fixed constant; it is split below into eight bytes.
            cipherSeed = -7402920507545924700L;
            long key = cipherSeed ^ 0x9e8205ee4d65e67fL;
            Cipher decryptionCipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (39 + 30), (byte) (3 + 80), (byte) (32 + 15), (byte) (64 + 3), (byte) (10 + 56), (byte) (12 + 55), (byte) (5 + 42), (byte) (60 + 20), (byte) (54 + 21), (byte) (9 + 58), (byte) (77 + 6), (byte) (13 + 40), (byte) (25 + 55), (byte) (24 + 73), (byte) (66 + 34), (byte) (163 - 63), (byte) (161 - 56), (byte) (57 + 53), (byte) (57 + 46)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69, (byte) (10 + 73)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: byte i is the key shifted left by 8 times i
            // bits, then right by 56. A key of 0x0102030405060708 gives the bytes 01, 02 and so on
            // up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // init throws if the key or parameters are rejected. Because this runs during class
            // initialisation, anything other than an Error reaches callers wrapped in
            // ExceptionInInitializerError.
            decryptionCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with ix equal to 0, so case 0 fills slots 0 to 21, one string for
            // each decryptSite index.
            for (int ix = 0; ix < 1; ix++) {
                switch (ix) {
                    case 0:
                        // Each slot gets the result of a StringDecoder7 call with the same byte
                        // argument and a selector number that varies between entries; a later
                        // treats the result as Base64.
                        encryptedStrings[0] = StringDecoder7.E("\u0539\u0522\u051b\u0514\u052b\u0508\u0525\u0508\u053d\u054f\u051d\u0541\u053d\u0533\u054f\u0555\u0536\u0520\u0521\u0543\u0532\u055a\u0521\u0522", (byte) 18, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u0530\u0523\u0511\u0548\u0504\u0507\u0505\u0505\u0545\u051b\u0507\u051a\u0534\u0533\u050b\u050c\u0527\u0543\u0548\u0542\u0543\u055a\u0521\u0522", (byte) 18, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u045a\u0459\u041f\u0422\u0452\u0462\u0458\u0424\u043e\u0424\u0441\u0465\u044b\u045c\u044d\u046d\u045c\u0444\u042c\u0442\u044a\u0451\u043e\u043f", (byte) 18, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u0112\u0111\u00d7\u00da\u010a\u011a\u0110\u00dc\u00f6\u00dc\u00f9\u011d\u0103\u0114\u0105\u0125\u0114\u00fc\u00e4\u00fa\u0102\u0109\u00f6\u00f7", (byte) 18, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0524\u0537\u0515\u0532\u0544\u0545\u054d\u051f\u053d\u0525\u051d\u0516", (byte) 18, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u0441\u0454\u0432\u044f\u0461\u0462\u046a\u043c\u045a\u0442\u043a\u0433", (byte) 18, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u0112\u0111\u00d7\u00da\u010a\u011a\u0110\u00dc\u00f6\u00dc\u00f8\u00de\u00e8\u0104\u0129\u0109\u0104\u0127\u0108\u0106\u0107\u012f\u00f6\u00f7", (byte) 18, 65);
                        encryptedStrings[7] = StringDecoder7.C("\u045a\u0459\u041f\u0422\u0452\u0462\u0458\u0424\u043e\u0424\u0441\u0465\u044b\u045c\u044d\u046d\u045c\u0444\u042c\u0442\u044a\u0451\u043e\u043f", (byte) 18, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u051f\u0531\u0527\u0503\u0513\u0534\u052a\u052c\u050d\u0507\u0507\u050b\u052a\u0547\u0514\u0542\u0530\u0516\u0516\u054b\u052b\u0534\u0521\u0522", (byte) 18, 70);
                        encryptedStrings[9] = StringDecoder7.B("\u0112\u0111\u00d7\u00da\u010a\u011a\u0110\u00dc\u00f6\u00dc\u00f6\u0101\u0124\u011d\u0121\u00ea\u0106\u0101\u0121\u0130\u00fc\u0106\u0124\u00f2\u00f2\u0109\u0133\u00ef\u0119\u013a\u0103\u0110", (byte) 18, 66);
                        encryptedStrings[10] = StringDecoder7.A("\u0116\u00f2\u0108\u0118\u00eb\u00d9\u0118\u00f0\u00d6\u0101\u00dd\u00eb", (byte) 18, 65);
                        encryptedStrings[11] = StringDecoder7.D("\u0452\u0430\u0424\u0435\u0444\u0431\u0441\u0467\u045b\u045f\u0445\u043f\u046c\u0442\u0441\u043c\u0453\u0463\u0460\u0476\u0479\u0477\u043e\u043f", (byte) 18, 68);
                        encryptedStrings[12] = StringDecoder7.E("\u0528\u0534\u0527\u0528\u054b\u0523\u04ff\u0526\u050c\u0531\u0547\u0516", (byte) 18, 69);
                        encryptedStrings[13] = StringDecoder7.E("\u0500\u0535\u0518\u0514\u0534\u053f\u0520\u052a\u0528\u0519\u051c\u053f\u051f\u0542\u0514\u0543\u0520\u0542\u054c\u0537\u0551\u052f\u0558\u055f\u052b\u0529\u051d\u0553\u055c\u0521\u051c\u0545\u0535\u053c\u0545\u055d\u055a\u056a\u0537\u054a\u0525\u0543\u055f\u0536", (byte) 18, 69);
                        encryptedStrings[14] = StringDecoder7.D("\u044d\u0444\u043f\u0431\u043a\u0463\u042a\u0424\u0424\u046c\u0446\u0433", (byte) 18, 68);
                        encryptedStrings[15] = StringDecoder7.A("\u010c\u011a\u010a\u0108\u011a\u00d8\u0113\u00e0\u00dc\u0122\u0115\u0115\u0124\u0124\u00e8\u00dd\u00ea\u00eb\u010d\u0127\u00ff\u0107\u00ec\u0101\u0121\u0135\u011f\u00f1\u0102\u00f9\u0123\u00f1\u0119\u013d\u00f0\u00f8\u013b\u00ff\u012f\u013b\u0101\u013f\u011a\u010b", (byte) 18, 65);
                        encryptedStrings[16] = StringDecoder7.C("\u044e\u0461\u0418\u0464\u0431\u0446\u0448\u0427\u044a\u044e\u0458\u046c\u042a\u043d\u0444\u046e\u043e\u0471\u0476\u043f\u0441\u0467\u043e\u043f", (byte) 18, 67);
                        encryptedStrings[17] = StringDecoder7.A("\u010b\u00d8\u0113\u00d5\u00f7\u011f\u00e1\u00f4\u00e2\u0104\u0113\u0127\u00fb\u00e9\u0115\u00f6\u0128\u010d\u00fe\u011d\u0118\u010e\u00e9\u0102\u012d\u0100\u0100\u0123\u012e\u0125\u0116\u00f3", (byte) 18, 65);
                        encryptedStrings[18] = StringDecoder7.F("\u053a\u0512\u0532\u0547\u051e\u054c\u0527\u0500\u050a\u0530\u051e\u052c\u051f\u0541\u054e\u0556\u0515\u0539\u0514\u0533\u050d\u0534\u0521\u0522", (byte) 18, 70);
                        encryptedStrings[19] = StringDecoder7.C("\u045e\u045a\u041e\u0443\u0436\u0465\u0443\u041d\u0437\u0441\u0469\u042c\u0461\u044e\u0424\u0445\u0465\u043f\u0430\u043f\u0432\u046b\u0436\u0438\u0437\u0448\u045c\u0477\u043c\u0469\u0442\u0442\u043b\u0443\u047e\u0477\u045a\u0464\u0477\u044b\u046c\u0483\u046d\u0465\u0471\u0464\u0444\u0491\u0452\u0447\u0491\u0480\u0483\u0461\u045e\u045f", (byte) 18, 67);
                        encryptedStrings[20] = StringDecoder7.D("\u0424\u0441\u0451\u0440\u0452\u0467\u0463\u0457\u044c\u043d\u0469\u0463\u042e\u0472\u0424\u045e\u0449\u0446\u0449\u0443\u0447\u0477\u043e\u043f", (byte) 18, 68);
                        encryptedStrings[21] = StringDecoder7.D("\u042e\u0465\u045a\u0443\u0439\u043c\u0463\u0460\u0422\u0459\u045f\u045f\u0438\u046e\u045f\u0464\u0442\u0448\u0456\u046c\u0456\u0467\u043e\u043f", (byte) 18, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0539\u0522\u051b\u0514\u052b\u0508\u0525\u0508\u053d\u054f\u0520\u0552\u050e\u054a\u053d\u0520\u0512\u0540\u052d\u0558\u0527\u055a\u0521\u0522", (byte) 18, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u044d\u0440\u042e\u0465\u0421\u0424\u0422\u0422\u0462\u0438\u042e\u0427\u0463\u045c\u0470\u044a\u0473\u0448\u042c\u0478\u0468\u0467\u043e\u043f", (byte) 18, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u045a\u0459\u041f\u0422\u0452\u0462\u0458\u0424\u043e\u0424\u0441\u046a\u044d\u0450\u044f\u0430\u044c\u042b\u0452\u0436\u0473\u0464\u044c\u0463\u0451\u044e\u0450\u0457\u045e\u045f\u0471\u0455", (byte) 18, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u0112\u0111\u00d7\u00da\u010a\u011a\u0110\u00dc\u00f6\u00dc\u00f9\u00e2\u0100\u0122\u0129\u0114\u00e5\u0128\u00e7\u00e1\u0101\u0109\u00f6\u00f7", (byte) 18, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u00f5\u011e\u00fa\u010b\u00dc\u00f6\u010e\u00f3\u00f5\u0110\u0102\u00eb", (byte) 18, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u0435\u0453\u042f\u0453\u0435\u0433\u0435\u0421\u0465\u0426\u043e\u0433", (byte) 18, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u0112\u0111\u00d7\u00da\u010a\u011a\u0110\u00dc\u00f6\u00dc\u00f9\u00f1\u0124\u00f1\u00e3\u0104\u00e5\u00f9\u00f9\u00ed\u0120\u00f9\u00f6\u00f7", (byte) 18, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u053d\u053c\u0502\u0505\u0535\u0545\u053b\u0507\u0521\u0507\u0524\u0547\u0520\u050b\u0555\u0511\u0526\u0534\u0537\u053a\u052d\u0524\u0521\u0522", (byte) 18, 69);
                        encryptedStrings[8] = StringDecoder7.E("\u051f\u0531\u0527\u0503\u0513\u0534\u052a\u052c\u050d\u0507\u0510\u0529\u054b\u0542\u0545\u054f\u051f\u050a\u052d\u054f\u0546\u0552\u054b\u0559\u052c\u0532\u051e\u051b\u0536\u0552\u0537\u0553", (byte) 18, 69);
                        encryptedStrings[9] = StringDecoder7.C("\u045a\u0459\u041f\u0422\u0452\u0462\u0458\u0424\u043e\u0424\u043e\u0449\u046c\u0465\u0469\u0432\u044e\u0449\u0469\u0478\u0444\u044f\u0477\u045b\u0436\u044c\u0437\u045a\u043a\u047b\u047b\u045d", (byte) 18, 67);
                        encryptedStrings[10] = StringDecoder7.A("\u00dc\u0118\u010e\u00f0\u0101\u00f7\u00f2\u00d5\u00e0\u00dd\u00ee\u0118\u0111\u0122\u00f9\u0107\u0106\u0108\u0102\u0123\u0119\u012f\u00f6\u00f7", (byte) 18, 65);
                        encryptedStrings[11] = StringDecoder7.F("\u0535\u0513\u0507\u0518\u0527\u0514\u0524\u054a\u053e\u0542\u0528\u051e\u0509\u0524\u050b\u0510\u0520\u052b\u052a\u0532\u052e\u051b\u0517\u0554\u0553\u0519\u0513\u053c\u0536\u0551\u0517\u055f", (byte) 18, 70);
                        encryptedStrings[12] = StringDecoder7.F("\u0525\u0511\u0548\u0522\u0542\u0523\u0549\u0516\u0541\u0527\u0521\u0549\u0530\u0528\u0530\u0541\u0531\u052b\u0559\u0517\u0554\u054a\u0521\u0522", (byte) 18, 70);
                        encryptedStrings[13] = StringDecoder7.C("\u041d\u0452\u0435\u0431\u0451\u045c\u043d\u0447\u0445\u0436\u0439\u045c\u043c\u045f\u0431\u0460\u043d\u045f\u0469\u0454\u046e\u044c\u0475\u047c\u0448\u0446\u043a\u0470\u0479\u043e\u0439\u0462\u0462\u0478\u0444\u0459\u0469\u0472\u0469\u045a\u0469\u044a\u048c\u0453", (byte) 18, 67);
                        encryptedStrings[14] = StringDecoder7.B("\u00ee\u00ec\u0114\u00d1\u00d2\u011b\u00f8\u00fe\u011f\u0120\u0120\u00eb", (byte) 18, 66);
                        encryptedStrings[15] = StringDecoder7.C("\u0454\u0462\u0452\u0450\u0462\u0420\u045b\u0428\u0424\u046a\u045d\u045d\u046c\u046c\u0430\u0425\u0432\u0433\u0455\u046f\u0447\u044f\u0434\u0449\u0469\u047d\u0467\u0439\u044a\u0441\u046b\u0439\u0436\u047d\u0460\u0454\u0458\u0473\u047b\u0458\u046d\u0459\u0460\u044c\u0450\u046b\u0490\u0490\u048e\u044c\u0454\u048d\u0465\u0497\u045e\u045f", (byte) 18, 67);
                        encryptedStrings[16] = StringDecoder7.C("\u044e\u0461\u0418\u0464\u0431\u0446\u0448\u0427\u044a\u044e\u0458\u0440\u045b\u045f\u0431\u046e\u045f\u044a\u042e\u044b\u0431\u046d\u045a\u042d\u044e\u0479\u0467\u045b\u044d\u044e\u0458\u0441", (byte) 18, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u0536\u0503\u053e\u0500\u0522\u054a\u050c\u051f\u050d\u052f\u053e\u0552\u0526\u0514\u0540\u0521\u0553\u0538\u0529\u0548\u0543\u0537\u0555\u055c\u0558\u0534\u051b\u054c\u0543\u055f\u0564\u0557\u0565\u0533\u053c\u055f\u0528\u054a\u054b\u053f\u0538\u0567\u0567\u0536", (byte) 18, 69);
                        encryptedStrings[18] = StringDecoder7.F("\u053a\u0512\u0532\u0547\u051e\u054c\u0527\u0500\u050a\u0530\u051d\u054f\u0524\u0535\u0528\u0548\u0545\u054e\u0538\u0549\u054e\u054a\u0521\u0522", (byte) 18, 70);
                        encryptedStrings[19] = StringDecoder7.F("\u0541\u053d\u0501\u0526\u0519\u0548\u0526\u0500\u051a\u0524\u054c\u050f\u0544\u0531\u0507\u0528\u0548\u0522\u0513\u0522\u0515\u054e\u0519\u051b\u051a\u052b\u053f\u055a\u051f\u054c\u0525\u0525\u051e\u0526\u0561\u055a\u053d\u0547\u055a\u052e\u054f\u0566\u054e\u0567\u0562\u0546\u0542\u056f\u052e\u056b\u0533\u0566\u0576\u056a\u0541\u0542", (byte) 18, 70);
                        encryptedStrings[20] = StringDecoder7.F("\u0507\u0524\u0534\u0523\u0535\u054a\u0546\u053a\u052f\u0520\u054b\u0552\u052b\u054e\u0525\u0550\u0520\u0528\u0546\u0524\u054b\u055a\u0521\u0522", (byte) 18, 70);
                        encryptedStrings[21] = StringDecoder7.A("\u00e6\u011d\u0112\u00fb\u00f1\u00f4\u011b\u0118\u00da\u0111\u0115\u00e2\u0111\u010a\u0119\u0105\u00ff\u012b\u00e5\u0117\u00ee\u010e\u0106\u0129\u0100\u0102\u00f6\u0108\u0136\u012b\u00f6\u0103", (byte) 18, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0503\u0518\u053f\u0526\u051f\u0537\u054e\u0509\u053b\u051e\u052b\u0526\u0511\u0543\u050b\u0515\u0516\u0510\u0548\u055b\u055c\u054a\u0521\u0522", (byte) 18, 69);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0445\u0446\u0439\u0423\u0455\u0463\u0438\u045d\u0469\u0462\u0429\u0433", (byte) 18, 68);
                        break;
                }
            }
        } catch (Throwable th) {
            // rethrow throws the original throwable itself, checked or not, without wrapping it.
            throw rethrow(th);
        }
    }

    /**
     * Holds the result of one linking step: either a value, or the LinkageError the step failed
     * with. One holder is stored per slot, so every later call sees the same outcome. Slot 1 holds
     * the bootstrap handle, and slots 0 and 2 to 22 hold the call sites of decryptSite0 to
     * decryptSite21.
     */
    private static final class CallSiteLinkage {

        /**
         * The 23 slots are the bootstrap entry plus 22 call sites. Any slot index outside 0 to 22
         * throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        /**
         * The callers here set exactly one of the two: a success stores a value with a null
         * failure, and a failure stores a null value with the error.
         */
        final Object value;
        final LinkageError failure;

        CallSiteLinkage(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        /**
         * A cached failure is rethrown as the same LinkageError instance on every call, so a slot
         * that failed once never tries to link again.
         */
        Object get() {
            if (failure != null) {
                throw failure;
            }
            return value;
        }

        /**
         * compareAndSet installs the new holder only if the slot is still empty, and the get that
         * follows returns whatever is there. When two threads link at once, both end up with the
         * first stored result.
         */
        static CallSiteLinkage store(int slot, Object value, LinkageError failure) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, failure));
            return cells.get(slot);
        }

        /**
         * The bootstrap runs with args, which the callers here give as a Lookup, a name and a
         * MethodType. The result is accepted only if it is a CallSite whose target type equals
         * args[2].
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    // A result that is not a CallSite raises ClassCastException, and a type
                    // mismatch raises WrongMethodTypeException. Neither is an Error, so both are
                    // wrapped in a BootstrapMethodError below.
                    throw new ClassCastException();
                } else if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Invokes a bootstrap that takes at least two parameters, the first being a Lookup. The
         * result is passed through MethodHandles.identity for the class in args[2]; that casts it
         * to the class, and a mismatch raises ClassCastException, which is wrapped below.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    // A bootstrap of any other shape is rejected with a BootstrapMethodError
                    // without being invoked.
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the error type is
         * picked by the exception's class, starting from IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(throwable.getMessage());
            // The three instanceof checks test unrelated exception classes, so at most one of them
            // replaces the default. For example, a NoSuchMethodException from findStatic becomes a
            // NoSuchMethodError with the same message.
            if (throwable instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(throwable.getMessage());
            }

            if (throwable instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(throwable.getMessage());
            }

            if (throwable instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(throwable.getMessage());
            }

            // The new error takes the original's cause when there is one, or the original itself
            // otherwise, so the underlying reason stays reachable.
            linkageError.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return linkageError;
        }

        /**
         * The cast to T is erased, so the throwable leaves unchanged, even a checked exception
         * that no throws clause names. The RuntimeException return type only lets callers write
         * throw in front of the call; the method never returns normally.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Does the same erased-cast rethrow as rethrowUnchecked, for use in the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // decrypts and caches an entry of the string table; looked up by name from c
    private static String a(int stringIndex, long keySeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-index key is keySeed XOR 0x39 XOR a fixed constant. Callers pass keySeed already
        // XORed where two key fields are given, such as keyG ^ keyH.
        long key = keySeed ^ 0x39L ^ 0x9e8205ee4d65e67fL;
        // A cached result is returned at once. stringIndex must lie between 0 and 21, or the array
        // access throws.
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Each cache miss gets its own Cipher and SecretKeyFactory, and neither is kept
                // once the method returns.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (14 + 55), (byte) (6 + 77), (byte) (26 + 21), (byte) (22 + 45), (byte) (25 + 41), (byte) (33 + 34), (byte) (40 + 7), 80, (byte) (45 + 30), (byte) (61 + 6), (byte) (65 + 18), 53, (byte) (66 + 14), (byte) (55 + 42), (byte) (90 + 10), (byte) (50 + 50), (byte) (91 + 14), (byte) (83 + 27), (byte) (42 + 61)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (60 + 9), (byte) (13 + 70)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain either algorithm becomes a RuntimeException with a fixed
                // message and no cause attached.
                throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04a0\u049c\u04aa\u04ae\u04b3\u04b8\u04a2\u04a7\u04b2", (byte) (27 + 18), 66));
            }

            byte[] encSeed = new byte[8];
            // Uses the same most-significant-first split as the static initializer, applied to
            // this index's key.
            encSeed[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                encSeed[b] = (byte) (key << b * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(encSeed)), new IvParameterSpec(new byte[8]));
            // The table text is Base64-decoded, decrypted with doFinal and read as UTF-8.
            // Malformed Base64 throws IllegalArgumentException, and doFinal failures propagate as
            // the declared exceptions. Either way the cache slot stays null, so the next call
            // tries again.
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedCache[stringIndex];
    }

    /**
     * Links cell 0 on first use by running the bootstrap from bootstrapHandle with this class's
     * lookup, a one-character name and the type from decryptType. It then invokes the linked
     * target with the same index and key seed, so a is reached through the call site. Any
     * exception from the target, including the checked crypto exceptions of a, is rethrown
     * unchanged through rethrowUnchecked.
     */
    private static String decryptSite0(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // store returns the holder already in the slot if another thread stored first, so
                // linkage may not be the one built here.
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                // A linking error is cached in the slot, and every later call throws it again from
                // get instead of retrying.
                linkage = CallSiteLinkage.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) returning String.
            // The primitive arguments and the String cast supply that, and changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Resolves c with findStatic once and caches the handle in cell 1. A reflective failure is
     * first turned into a LinkageError by toLinkageError, so get can later throw it unchecked.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(ConfigFileUtil.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Must match c's parameters, a Lookup, a String and a MethodType, and its Object result, or
     * findStatic fails with NoSuchMethodException, which is cached as a NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Matches a's (int, long) parameters and String result; link compares the linked target's type
     * with this value.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Links and invokes as decryptSite0 does, cached in cell 2. findAccountFile passes index 1
     * here to name the settings file inside the folder beside the plugin.
     */
    private static String decryptSite1(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 3. It receives index 2, the entry the settings
     * file must report before its value is read.
     */
    private static String decryptSite2(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 4. It receives index 3, the key whose value
     * becomes the candidate name.
     */
    private static String decryptSite3(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 5. It receives index 4, the ending tested with
     * endsWith.
     */
    private static String decryptSite4(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 6. It receives index 5, the text appended when
     * that ending is absent.
     */
    private static String decryptSite5(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 7. It receives index 6, the key of the outer
     * cache lookup.
     */
    private static String decryptSite6(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 8. It receives index 7, the key of the inner
     * cache lookup.
     */
    private static String decryptSite7(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 9. It receives index 8, the second argument of
     * the inner cache lookup.
     */
    private static String decryptSite8(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 10. It receives index 9, the key under which the
     * file's stored type is read.
     */
    private static String decryptSite9(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 11. It receives index 10, joined to the base name
     * when choosing where the old file is moved.
     */
    private static String decryptSite10(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 12. It receives index 11, the text before the
     * original path in the rename failure message.
     */
    private static String decryptSite11(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 13. It receives index 12, the text between the
     * two paths in that message.
     */
    private static String decryptSite12(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 14. It receives index 13, the prefix placed
     * before the formatted pattern passed to isValid.
     */
    private static String decryptSite13(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 15. It receives index 14, the start of the
     * message logged after a valid file.
     */
    private static String decryptSite14(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 16. It receives index 15, the text after the file
     * name in that message.
     */
    private static String decryptSite15(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 17. It receives index 16, the first pattern that
     * triggers the config update.
     */
    private static String decryptSite16(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 18. It receives index 17, the second pattern that
     * triggers the config update.
     */
    private static String decryptSite17(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 19. It receives index 18, the config key that is
     * set to true and saved.
     */
    private static String decryptSite18(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 20, and receives index 19, the format broadcast
     * logs. It passes the same name as decryptSite0; c uses the name only in error messages, so
     * both links resolve the same target.
     */
    private static String decryptSite19(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 21. It receives index 20, logged when only one
     * type was appended, and shares its name with decryptSite1.
     */
    private static String decryptSite20(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Links as decryptSite0 does, cached in cell 22. It receives index 21, logged when the
     * filtered set of types was appended, and shares its name with decryptSite2.
     */
    private static String decryptSite21(int index, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.store(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

}
