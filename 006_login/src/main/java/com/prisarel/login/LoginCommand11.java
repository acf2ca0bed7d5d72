/*
 * Implements a console-only command that counts stored records newer than a cutoff of "now minus N
 * days" and reports the count and the elapsed time. Running it takes two calls: the first records
 * a timestamp in lastAttemptTime and sends warning lines, and only a repeat inside
 * confirmWindowMillis runs the query, after which the finally block clears the timestamp. All
 * text, including the SQL patterns, comes from the decodeSiteN helpers. Each helper links one
 * CallSite on first use and caches it, or the LinkageError from linking it, in a CallSiteLinker
 * slot. The static initializer must finish first, because it sets every numeric constant and fills
 * encodedStrings.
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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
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
 * The superclass receives the name strings and flags from the constructor and supplies getName()
 * and the plugin field that execute uses.
 */
public class LoginCommand11 extends AbstractCommand2 {

    /**
     * Zero means no confirmation is pending; otherwise it holds the System.currentTimeMillis()
     * value at which the warning was sent. Every read and write happens inside synchronized
     * (this), so checking it and arming it are atomic per instance.
     */
    private long lastAttemptTime;

    public LoginCommand11(CommandContext context) {
        // Constructing an instance triggers class initialization first, so the static block has
        // set the keys and filled encodedStrings before these decode calls run. The two int flags
        // become booleans by a nonzero test, and new String[extraNamesCount] is an array of that
        // many null entries.
        super(context, decodeSite24(site24Index, (site24Key ^ site24KeyMask)), decodeSite25(site25Index, site25Key), firstSuperFlag != 0, secondSuperFlag != 0, new String[extraNamesCount]);
    }

    /**
     * Checks run in a fixed order, and each rejection returns before the confirmation block:
     * sender type, then argument count, then the days value. So bad input never arms or consumes a
     * pending confirmation.
     */
    @Override
    protected void execute(Messenger3 sender, String[] args) {
        // Player senders are refused. The placeholder array holds only nulls and serves to give
        // the message the expected argument count.
        if (sender instanceof Player2) {
            MessageManager.broadcastMessage(sender, Messages.CONSOLE_ONLY, new Object[playerPlaceholdersSize]);
            return;
        }

        // Exactly two argument counts are accepted. Any other length gets the usage message
        // instead of an index error further down.
        if (args.length != argCountWithoutFlag && args.length != argCountWithFlag) {
            Object[] placeholders = new Object[usagePlaceholdersSize];
            placeholders[usagePlaceholderIndex] = decodeSite0(site0Index, site0Key) + getName().toLowerCase(Locale.ENGLISH) + decodeSite1(site1Index, (site1Key ^ site1KeyMask));
            MessageManager.broadcastMessage(sender, Messages.USAGE, placeholders);
            return;
        }

        // A null result from parseInteger is handled the same way as a zero or negative number.
        Integer page = SecureValues.parseInteger(args[daysArgIndex]);
        if (page == null || page <= 0) {
            // The reply echoes the raw argument at invalidDaysArgIndex after a decoded prefix.
            sender.sendMessage(decodeSite23(site23Index, (site23Key ^ site23KeyMask)) + args[invalidDaysArgIndex]);
            return;
        } else if (page <= minimumDays) {
            sender.sendMessage(decodeSite2(site2Index, site2Key));
            return;
        }

        // The first call only warns and arms the confirmation; a repeat within the window runs the count
        synchronized (this) {
            // A stored value of exactly 1 is its own state: the sender gets a message and the
            // method returns without testing the window or touching the timestamp.
            if (this.lastAttemptTime == 1L) {
                sender.sendMessage(decodeSite3(site3Index, (site3Key ^ site3KeyMask)));
                return;
            }

            // With lastAttemptTime at 0, the difference is the full epoch time in milliseconds, so
            // the warning branch runs. For example, with a warning at t = 1000 and window w, a
            // repeat at 1000 + w - 1 falls through to the count, while a repeat at 1000 + w gets
            // the warning again and re-arms at the new time.
            long now = System.currentTimeMillis();
            if (now - this.lastAttemptTime >= confirmWindowMillis) {
                sender.sendMessage(decodeSite4(site4Index, site4Key));
                sender.sendMessage(decodeSite5(site5Index, site5Key));
                sender.sendMessage(decodeSite6((site6Index & site6Mask), site6Key));
                // This line puts the lowercased command name and the raw days argument between
                // decoded pieces.
                sender.sendMessage(decodeSite7(site7Index, (site7Key ^ site7KeyMask)) + getName().toLowerCase(Locale.ENGLISH) + decodeSite8((site8Index & site8Mask), site8Key) + args[confirmDaysArgIndex] + decodeSite9((site9Index & site9Mask), site9Key));
                sender.sendMessage(decodeSite10((site10Index & site10Mask), site10Key));
                sender.sendMessage(decodeSite11(site11Index, site11Key));
                // Storing now arms the confirmation. Returning here skips the try block, so the
                // finally below does not clear it.
                this.lastAttemptTime = now;
                return;
            }
        }

        // The formatter is created before any query work starts and is asked for its elapsed text
        // only after the count is known.
        TimeFormatter formatter = new TimeFormatter();
        // The length test runs first, so args[flagArgIndex] is read only when there are at least
        // minArgsForFlag arguments. The equals test is case sensitive.
        boolean silentMode = args.length >= minArgsForFlag && decodeSite12(site12Index, site12Key).equals(args[flagArgIndex]);
        try {
            long now = System.currentTimeMillis();
            // The cast to long makes the whole product long arithmetic. Without it the int
            // multiplication could pass Integer.MAX_VALUE (2,147,483,647) and wrap before the
            // value is widened, which would push the cutoff into the future.
            long from = now - ((long) page * secondsPerDay * millisPerSecond);
            // Only the scanning branch adds to this starting value. The other branch replaces it
            // outright.
            int count = initialCount;

            // In this branch the database returns the count as one value, and no rows are read.
            if (silentMode) {
                SqlExecutor executor = plugin.getLoginState().getSqlExecutor();
                String pattern = decodeSite13(site13Index, site13Key);
                Object[] formatArgs = new Object[countFormatSize];
                // formatArgs supplies the configured table name and the same column name twice.
                // The cutoff goes separately through params, not through String.format.
                formatArgs[countFormatSettingIndex] = PluginSettings.STORAGE_TABLE.format(new Object[countSettingArgsSize]);
                formatArgs[countFormatFirstColumnIndex] = TableName.TIME_FILTER.getName();
                formatArgs[countFormatSecondColumnIndex] = TableName.TIME_FILTER.getName();
                String sql = String.format(pattern, formatArgs);
                Object[] params = new Object[countParamsSize];
                params[countParamIndex] = from;
                // The value is cast to Integer and unboxed. A null or non-Integer result throws
                // here and ends in the catch block, with no count sent.
                count = (Integer) executor.querySingle(sql, params).getValue();
            } else {
                // This branch reads every matching row and counts it only after the account
                // manager has read it and found it valid.
                AccountManager2 accountManager = plugin.getConfigStore();
                plugin.getStorageProvider();
                SqlExecutor executor = plugin.getLoginState().getSqlExecutor();
                String pattern = decodeSite14(site14Index, (site14Key ^ site14KeyMask));
                Object[] formatArgs = new Object[scanFormatSize];
                // formatArgs supplies the table name, one SELECTION column and the TIME_FILTER
                // column twice. As above, the cutoff is the only bound parameter.
                formatArgs[scanFormatSettingIndex] = PluginSettings.STORAGE_TABLE.format(new Object[scanSettingArgsSize]);
                formatArgs[scanFormatFirstColumnIndex] = TableName.SELECTION.getName();
                formatArgs[scanFormatSecondColumnIndex] = TableName.TIME_FILTER.getName();
                formatArgs[scanFormatThirdColumnIndex] = TableName.TIME_FILTER.getName();
                String sql = String.format(pattern, formatArgs);
                Object[] params = new Object[scanParamsSize];
                params[scanParamIndex] = from;
                // Try-with-resources closes the QueryResultSet on every exit, including the early
                // return inside the loop and any exception from next() or readAccount.
                try (QueryResultSet resultSet = executor.query(sql, params)) {
                    ResultSet set = resultSet.getResultSet();

                    while (set.next()) {
                        Account account = accountManager.readAccount(set);
                        // The first row that cannot be read or fails isValid stops the whole scan.
                        // The sender gets the error message and sound instead of a partial count,
                        // and the finally still clears the timestamp.
                        if (account == null || !accountManager.isValid(account)) {
                            MessageManager.broadcastMessage(sender, Messages.COMMAND_ERROR, new Object[invalidAccountPlaceholdersSize]);
                            MessageManager.playSound(sender, SoundType.ERROR);
                            return;
                        }
                        count++;
                    }
                }
            }

            // The count sits between decoded pieces. One of two decoded words is chosen by whether
            // count exceeds pluralThreshold.
            sender.sendMessage(decodeSite15(site15Index, (site15Key ^ site15KeyMask)) + count + decodeSite16(site16Index, (site16Key ^ site16KeyMask)) + (count > pluralThreshold ? decodeSite17(site17Index, (site17Key ^ site17KeyMask)) : decodeSite18((site18Index & site18Mask), site18Key)) + decodeSite19((site19Index & site19Mask), site19Key));
            sender.sendMessage(decodeSite20(site20Index, site20Key));
            // The elapsed time is formatted in seconds with elapsedPrecision and wrapped in two
            // decoded pieces.
            sender.sendMessage(decodeSite21((site21Index & site21Mask), site21Key) + formatter.formatElapsed(TimeUnit.SECONDS, elapsedPrecision) + decodeSite22(site22Index, site22Key));
        } catch (Exception e) {
            e.printStackTrace();
            MessageManager.broadcastMessage(sender, Messages.COMMAND_ERROR, new Object[errorPlaceholdersSize]);
            MessageManager.playSound(sender, SoundType.ERROR);
        } finally {
            // Every path that entered the try, whether it succeeded, failed or stopped at an
            // invalid account, resets the timestamp to 0. The next run therefore needs a fresh
            // warning and confirmation.
            synchronized (this) {
                this.lastAttemptTime = 0L;
            }
        }
    }

    /**
     * The rotation and the & ~0 leave 0 unchanged. This field is set here in its declaration,
     * while every other field of this group is set in the static block, which runs after it in
     * textual order.
     */
    private static int site24Index = (0 >>> 223 | 0 << -223) & ~0;

    /**
     * Each siteNIndex is passed with its siteNKey to the matching decodeSiteN. At some call sites
     * the key is first XORed with siteNKeyMask, or the index ANDed with siteNMask.
     */
    private static int site25Index;

    private static int firstSuperFlag;

    private static int secondSuperFlag;

    private static int extraNamesCount;

    private static int playerPlaceholdersSize;

    private static int argCountWithoutFlag;

    private static int argCountWithFlag;

    private static int usagePlaceholdersSize;

    private static int usagePlaceholderIndex;

    private static int site0Index;

    private static int site1Index;

    private static int daysArgIndex;

    private static int site23Index;

    private static int invalidDaysArgIndex;

    private static int minimumDays;

    private static int site2Index;

    private static int site3Index;

    private static int site4Index;

    private static int site5Index;

    private static int site6Index;

    /**
     * Applied with & to site6Index where decodeSite6 is called.
     */
    private static int site6Mask;

    private static int site7Index;

    private static int site8Index;

    private static int site8Mask;

    /**
     * Selects which raw argument is echoed inside the warning line built from decodeSite7,
     * decodeSite8 and decodeSite9.
     */
    private static int confirmDaysArgIndex;

    private static int site9Index;

    private static int site9Mask;

    private static int site10Index;

    private static int site10Mask;

    private static int site11Index;

    /**
     * Together with flagArgIndex, decides whether the mode argument is present and equals the text
     * from decodeSite12.
     */
    private static int minArgsForFlag;

    private static int site12Index;

    private static int flagArgIndex;

    /**
     * Multiplied with the days value and millisPerSecond to get the length of the lookback window
     * in milliseconds.
     */
    private static int secondsPerDay;

    private static int millisPerSecond;

    private static int initialCount;

    private static int site13Index;

    private static int countFormatSize;

    private static int countFormatSettingIndex;

    private static int countSettingArgsSize;

    private static int countFormatFirstColumnIndex;

    private static int countFormatSecondColumnIndex;

    private static int countParamsSize;

    private static int countParamIndex;

    private static int site14Index;

    private static int scanFormatSize;

    private static int scanFormatSettingIndex;

    private static int scanSettingArgsSize;

    private static int scanFormatFirstColumnIndex;

    private static int scanFormatSecondColumnIndex;

    private static int scanFormatThirdColumnIndex;

    private static int scanParamsSize;

    private static int scanParamIndex;

    private static int invalidAccountPlaceholdersSize;

    private static int site15Index;

    private static int site16Index;

    /**
     * Counts strictly greater than this pick the decodeSite17 text, and all others pick
     * decodeSite18.
     */
    private static int pluralThreshold;

    private static int site17Index;

    private static int site18Index;

    private static int site18Mask;

    private static int site19Index;

    private static int site19Mask;

    private static int site20Index;

    private static int site21Index;

    private static int site21Mask;

    /**
     * Passed to TimeFormatter.formatElapsed together with TimeUnit.SECONDS.
     */
    private static int elapsedPrecision;

    private static int site22Index;

    private static int errorPlaceholdersSize;

    /**
     * Sizes decodedStrings, which a() indexes by stringID.
     */
    private static int decodedCacheSize;

    /**
     * Sizes encodedStrings, which initStrings writes at indexes 0 to 25.
     */
    private static int encodedCount;

    /**
     * A null entry means the string at that index has not been decrypted yet. Once a() sets an
     * entry it returns that entry on every later call.
     */
    private static String[] decodedStrings;

    /**
     * Holds Base64 text. initStrings fills it and a() decodes and decrypts entries from it.
     */
    private static String[] encodedStrings;

    /**
     * Set in initStrings and XORed with a constant to form the key bytes used there.
     */
    private static long keySeed;

    private static long site24Key;

    private static long site24KeyMask;

    private static long site25Key;

    private static long site0Key;

    private static long site1Key;

    private static long site1KeyMask;

    private static long site23Key;

    private static long site23KeyMask;

    private static long site2Key;

    private static long site3Key;

    private static long site3KeyMask;

    /**
     * Length of the confirmation window in milliseconds, compared against now - lastAttemptTime in
     * execute.
     */
    private static long confirmWindowMillis;

    private static long site4Key;

    private static long site5Key;

    private static long site6Key;

    private static long site7Key;

    private static long site7KeyMask;

    private static long site8Key;

    private static long site9Key;

    private static long site10Key;

    private static long site11Key;

    private static long site12Key;

    private static long site13Key;

    private static long site14Key;

    private static long site14KeyMask;

    private static long site15Key;

    private static long site15KeyMask;

    private static long site16Key;

    private static long site16KeyMask;

    private static long site17Key;

    private static long site17KeyMask;

    private static long site18Key;

    private static long site19Key;

    private static long site20Key;

    private static long site21Key;

    private static long site22Key;

    static {
        // Long.reverse and Integer.reverse flip the bit order end to end. The other form, x >>> n
        // | x << -n, rotates x right by n bits, because Java uses only the low five bits of an int
        // shift distance.
        site24Key = Long.reverse(-668599456235093274L);
        site24KeyMask = Long.reverse(1729382256910270464L);
        // For example, x >>> 4 | x << -4 rotates right by four, because -4 masked to five bits is
        // 28. A distance of 36 acts as 4 for the same reason.
        site25Index = 65536 >>> 16 | 65536 << -16;
        site25Key = Long.reverse(-1245060208538516762L);
        firstSuperFlag = (8 >>> 163 | 8 << -163) & ~0;
        secondSuperFlag = Integer.reverse(0);
        extraNamesCount = Integer.reverse(0);
        // ~38 + 1 equals -38, since ~n is -n - 1, so this is the same rotation form written
        // differently.
        playerPlaceholdersSize = (0 >>> 38 | 0 << ~38 + 1) & ~0;
        argCountWithoutFlag = 8192 >>> 204 | 8192 << ~204 + 1;
        argCountWithFlag = Integer.reverse(-1073741824);
        usagePlaceholdersSize = Integer.reverse(Integer.MIN_VALUE);
        usagePlaceholderIndex = 0 >>> 181 | 0 << -181;
        site0Index = Integer.reverse(1073741824);
        site0Key = Long.reverse(-1245060208538516762L);
        site1Index = (1572864 >>> 19 | 1572864 << ~19 + 1) & ~0;
        site1Key = Long.reverse(-668599456235093274L);
        site1KeyMask = Long.reverse(1729382256910270464L);
        daysArgIndex = 2097152 >>> 149 | 2097152 << -149;
        site23Index = Integer.reverse(536870912);
        site23Key = Long.reverse(-668599456235093274L);
        site23KeyMask = Long.reverse(1729382256910270464L);
        invalidDaysArgIndex = Integer.reverse(Integer.MIN_VALUE);
        minimumDays = Integer.reverse(-536870912);
        site2Index = Integer.reverse(-1610612736);
        site2Key = Long.reverse(-1245060208538516762L);
        site3Index = 1536 >>> 168 | 1536 << ~168 + 1;
        site3Key = Long.reverse(-668599456235093274L);
        site3KeyMask = Long.reverse(1729382256910270464L);
        confirmWindowMillis = Long.reverse(456833887201394688L);
        site4Index = (224 >>> 133 | 224 << ~133 + 1) & ~0;
        site4Key = Long.reverse(-1245060208538516762L);
        site5Index = Integer.reverse(268435456);
        site5Key = Long.reverse(-1245060208538516762L);
        site6Index = (4608 >>> 169 | 4608 << ~169 + 1) & ~0;
        site6Mask = Integer.reverse(-1);
        site6Key = Long.reverse(-1245060208538516762L);
        site7Index = Integer.reverse(1342177280);
        site7Key = Long.reverse(-668599456235093274L);
        site7KeyMask = Long.reverse(1729382256910270464L);
        site8Index = (360448 >>> 47 | 360448 << ~47 + 1) & ~0;
        site8Mask = (-1 >>> 224 | -1 << ~224 + 1) & ~0;
        site8Key = Long.reverse(-1245060208538516762L);
        confirmDaysArgIndex = Integer.reverse(Integer.MIN_VALUE);
        site9Index = Integer.reverse(805306368);
        site9Mask = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
        site9Key = Long.reverse(-1245060208538516762L);
        site10Index = Integer.reverse(-1342177280);
        site10Mask = -1 >>> 71 | -1 << -71;
        site10Key = Long.reverse(-1245060208538516762L);
        site11Index = (3670016 >>> 18 | 3670016 << -18) & ~0;
        site11Key = Long.reverse(-1245060208538516762L);
        minArgsForFlag = 96 >>> 133 | 96 << ~133 + 1;
        site12Index = Integer.reverse(-268435456);
        site12Key = Long.reverse(-1245060208538516762L);
        flagArgIndex = Integer.reverse(1073741824);
        secondsPerDay = 1382400 >>> 100 | 1382400 << ~100 + 1;
        millisPerSecond = 1048576000 >>> 180 | 1048576000 << ~180 + 1;
        initialCount = Integer.reverse(0);
        site13Index = Integer.reverse(134217728);
        site13Key = Long.reverse(-1245060208538516762L);
        countFormatSize = Integer.reverse(-1073741824);
        countFormatSettingIndex = Integer.reverse(0);
        countSettingArgsSize = Integer.reverse(0);
        countFormatFirstColumnIndex = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        countFormatSecondColumnIndex = Integer.reverse(1073741824);
        countParamsSize = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
        countParamIndex = Integer.reverse(0);
        site14Index = 8912896 >>> 147 | 8912896 << ~147 + 1;
        site14Key = Long.reverse(-668599456235093274L);
        site14KeyMask = Long.reverse(1729382256910270464L);
        scanFormatSize = Integer.reverse(536870912);
        scanFormatSettingIndex = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        scanSettingArgsSize = 0 >>> 12 | 0 << ~12 + 1;
        scanFormatFirstColumnIndex = (536870912 >>> 61 | 536870912 << -61) & ~0;
        scanFormatSecondColumnIndex = Integer.reverse(1073741824);
        scanFormatThirdColumnIndex = (-1073741824 >>> 222 | -1073741824 << -222) & ~0;
        scanParamsSize = Integer.reverse(Integer.MIN_VALUE);
        scanParamIndex = Integer.reverse(0);
        invalidAccountPlaceholdersSize = Integer.reverse(0);
        site15Index = Integer.reverse(1207959552);
        site15Key = Long.reverse(-668599456235093274L);
        site15KeyMask = Long.reverse(1729382256910270464L);
        site16Index = (4864 >>> 232 | 4864 << -232) & ~0;
        site16Key = Long.reverse(-668599456235093274L);
        site16KeyMask = Long.reverse(1729382256910270464L);
        pluralThreshold = 131072 >>> 17 | 131072 << ~17 + 1;
        site17Index = Integer.reverse(671088640);
        site17Key = Long.reverse(-668599456235093274L);
        site17KeyMask = Long.reverse(1729382256910270464L);
        site18Index = 21 >>> 224 | 21 << ~224 + 1;
        site18Mask = Integer.reverse(-1);
        site18Key = Long.reverse(-1245060208538516762L);
        site19Index = Integer.reverse(1744830464);
        site19Mask = Integer.reverse(-1);
        site19Key = Long.reverse(-1245060208538516762L);
        site20Index = Integer.reverse(-402653184);
        site20Key = Long.reverse(-1245060208538516762L);
        site21Index = Integer.reverse(402653184);
        site21Mask = (-1 >>> 245 | -1 << ~245 + 1) & ~0;
        site21Key = Long.reverse(-1245060208538516762L);
        elapsedPrecision = Integer.reverse(1073741824);
        site22Index = (6553600 >>> 50 | 6553600 << -50) & ~0;
        site22Key = Long.reverse(-1245060208538516762L);
        errorPlaceholdersSize = Integer.reverse(0);
        decodedCacheSize = 13312 >>> 105 | 13312 << ~105 + 1;
        encodedCount = 52 >>> 33 | 52 << ~33 + 1;
        // Both arrays must be allocated before initStrings runs, because it stores straight into
        // encodedStrings and would throw a NullPointerException otherwise.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        // This runs last, so encodedStrings is filled before any instance can be constructed or
        // any decode helper runs.
        initStrings();
    }

    /**
     * Builds an eight-byte key from keySeed, initializes a cipher with it, then fills
     * encodedStrings. Because it is called from the static block, a failure that is not an Error
     * surfaces as ExceptionInInitializerError, and the class cannot be used afterwards.
     */
    private static void initStrings(){
        try {
            keySeed = 7440342693849668975L;
            // This value supplies the key bytes below. Only its bytes matter, since each is taken
            // whole.
            long keyA = keySeed ^ 0x5fdfde419f0983d2L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyByte = new byte[8];
            // The key is split big-endian: index 0 takes bits 63 to 56, and index k takes (x <<
            // 8k) >>> 56. For example, 0x0102030405060708L yields the bytes 1, 2, 3, 4, 5, 6, 7,
            // 8.
            keyByte[0] = (byte)(keyA >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyByte[k] = (byte)(keyA << k * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array, which is exactly the key built
            // above.
            DESKeySpec desKeySpec = new DESKeySpec(keyByte);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            decryptCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The bound of one means the switch runs once with i = 0, so the case 0 branch fills
            // entries 0 through 25 in order.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte)0x16, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte)0x16, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte)0x16, 67);
                        encodedStrings[9] = StringDecoder7.A("", (byte)0x16, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte)0x16, 67);
                        encodedStrings[11] = StringDecoder7.C("", (byte)0x16, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[13] = StringDecoder7.C("", (byte)0x16, 67);
                        encodedStrings[14] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[15] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[16] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[17] = StringDecoder7.A("", (byte)0x16, 65);
                        encodedStrings[18] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[19] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[20] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte)0x16, 67);
                        encodedStrings[22] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[23] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[24] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[25] = StringDecoder7.C("", (byte)0x16, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte)0x16, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte)0x16, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[12] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[14] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[15] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[16] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[17] = StringDecoder7.A("", (byte)0x16, 65);
                        encodedStrings[18] = StringDecoder7.D("", (byte)0x16, 68);
                        encodedStrings[19] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[20] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[21] = StringDecoder7.B("", (byte)0x16, 66);
                        encodedStrings[22] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[23] = StringDecoder7.E("", (byte)0x16, 69);
                        encodedStrings[24] = StringDecoder7.F("", (byte)0x16, 70);
                        encodedStrings[25] = StringDecoder7.C("", (byte)0x16, 67);
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any Throwable, checked or not, leave this method unchanged without
            // being declared.
            throw rethrow(e);
        }
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found from a name
     * and a method descriptor string. asType adapts it to the requested methodType so that the
     * target type matches exactly, which createSite then checks. A lookup failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType){
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand11.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)0x14, 67), LoginCommand11.class.getClassLoader())).asType(methodType));
        }catch (Exception e){
            throw new RuntimeException(StringDecoder7.C("", (byte)0x14, 67) + name + StringDecoder7.B("", (byte)0x14, 66) + methodType.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int stringID, long asyncID) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from asyncID after this XOR. Once an entry is cached, later calls return
        // it without using asyncID at all.
        asyncID ^= 0x18L ^ 0x5fdfde419f0983d2L;
        if (decodedStrings[stringID] == null) {
            Cipher c = null;
            SecretKeyFactory secretKeyFactory = null;
            try{
                // A fresh Cipher and key factory are created for each first-time decryption. If
                // either cannot be obtained, the failure is replaced by a RuntimeException that
                // carries no cause.
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e){
                throw new RuntimeException(StringDecoder7.D("", (byte)0x06, 68));
            }
            byte[] keyByte = new byte[8];
            // Same big-endian split into eight key bytes as in initStrings.
            keyByte[0] = (byte) (asyncID >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyByte[i] = (byte) (asyncID << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyByte);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivspec = new IvParameterSpec(new byte[8]);
            c.init(2, secretKey, ivspec);
            // The stored text is Base64-decoded, decrypted with doFinal, and read as UTF-8, and
            // the result is kept for later calls.
            decodedStrings[stringID] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[stringID])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringID];
    }

    /**
     * Generic type inference makes T an unchecked type at the call site, so checked throwables
     * pass through undeclared. The RuntimeException return type lets callers write throw
     * rethrow(e), though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T)cause;
    }

    /**
     * Supplies the prefix of the usage text and uses slot 0. Every decodeSiteN follows this
     * pattern: on first use it links a CallSite through bootstrapHandle and caches it in its own
     * slot, and later calls go straight to invoking the cached target.
     */
    private static String decodeSite0(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                // The arguments are passed in bootstrap order: a lookup on this class, a name, and
                // the (int, long) to String type.
                cached = CallSiteLinker.store(0, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, and BootstrapMethodError is itself a
                // LinkageError. So every later call rethrows the same error from get() instead of
                // retrying the link.
                cached = CallSiteLinker.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the symbolic type here, (int, long) returning String via the cast,
            // to equal the target's type. createSite has already checked that the target type
            // equals decodeSiteType(), so the call does not throw WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            // Anything the target throws, checked or not, reaches the caller unwrapped.
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 1 and is shared by every decodeSiteN. It finds a static method of this class
     * matching bootstrapType(), and a reflective failure is converted to a LinkageError and cached
     * so that it is thrown again on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(LoginCommand11.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(1, null, error);
            }
        }
        // get() throws the cached error if there is one. Otherwise it returns the handle stored by
        // whichever thread won the slot.
        return (MethodHandle) cached.get();
    }

    /**
     * The type is (Lookup, String, MethodType) returning Object, which matches the order of the
     * arguments each decodeSiteN passes to createSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The type is (int, long) returning String. createSite compares each linked target against it,
     * and every invokeExact call relies on it.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = Integer.TYPE;
        params[1] = Long.TYPE;
        return MethodType.methodType(String.class, params);
    }

    /**
     * Supplies the suffix of the usage text and uses slot 2. From here on each decodeSiteN uses
     * slot N + 1, because slot 1 belongs to bootstrapHandle.
     */
    private static String decodeSite1(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(2, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 3 and supplies the reply to a days value at or below minimumDays.
     */
    private static String decodeSite2(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(3, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 4 and supplies the message sent when lastAttemptTime equals 1.
     */
    private static String decodeSite3(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(4, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 5 and supplies the first of the warning lines sent when the confirmation is armed.
     */
    private static String decodeSite4(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(5, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 6 and supplies the second warning line.
     */
    private static String decodeSite5(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(6, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 7 and supplies the third warning line. Its index is masked with site6Mask at the
     * call.
     */
    private static String decodeSite6(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(7, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 8 and supplies the text before the command name in the line that repeats the
     * command.
     */
    private static String decodeSite7(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(8, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 9 and supplies the text between the command name and the days argument.
     */
    private static String decodeSite8(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(9, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 10 and supplies the text after the days argument.
     */
    private static String decodeSite9(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(10, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 11 and supplies the next-to-last warning line.
     */
    private static String decodeSite10(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(11, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 12 and supplies the last warning line, sent just before the timestamp is stored.
     */
    private static String decodeSite11(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(12, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 13 and supplies the text that the mode argument must equal exactly to select the
     * single-value query.
     */
    private static String decodeSite12(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(13, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 14 and supplies the SQL pattern for the query that returns the count as one value.
     */
    private static String decodeSite13(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(14, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 15 and supplies the SQL pattern for the row scan that checks each account.
     */
    private static String decodeSite14(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(15, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 16 and supplies the text before the count in the result line.
     */
    private static String decodeSite15(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(16, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 17 and supplies the text right after the count.
     */
    private static String decodeSite16(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(17, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 18 and supplies the word used when the count is above pluralThreshold.
     */
    private static String decodeSite17(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(18, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 19 and supplies the word used when the count is at or below pluralThreshold.
     */
    private static String decodeSite18(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(19, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 20 and supplies the end of the result line.
     */
    private static String decodeSite19(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(20, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 21 and supplies the second result line.
     */
    private static String decodeSite20(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(21, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 22 and supplies the text before the elapsed time.
     */
    private static String decodeSite21(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(22, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 23 and supplies the text after the elapsed time.
     */
    private static String decodeSite22(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(23, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 24 and supplies the prefix of the reply to a missing or non-positive days value.
     */
    private static String decodeSite23(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(24, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 25 and supplies the first string passed to the superclass constructor.
     */
    private static String decodeSite24(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(25, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 26, the highest slot, and supplies the second string passed to the superclass
     * constructor.
     */
    private static String decodeSite25(int siteId, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteLinker.store(26, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * A write-once cell that holds either a linked value or the LinkageError met while linking it.
     * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 26 hold the call sites of
     * decodeSite0 to decodeSite25.
     */
    private static final class CallSiteLinker {
        /**
         * The length of 27 must stay above the highest slot used, which is 26. Adding a decode
         * helper means growing it.
         */
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(27);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, and every caller returns what the slot
         * holds afterwards. When two threads link at once, both use the winner's entry and the
         * loser's result is dropped.
         */
        private static CallSiteLinker store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on every access, so a failed link is never retried.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). It accepts the result only if it
         * is a CallSite whose target type equals args[2], the requested type.
         */
        private static Object createSite(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object callSite = bootstrapHandle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the handle takes a Lookup first and at least two parameters, then runs it.
         * The result goes through an identity handle for the class in args[2]; because invoke
         * adapts types, a result of the wrong reference type fails with ClassCastException and
         * ends up as BootstrapMethodError.
         */
        private static Object createConstant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2
                        || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned as it
         * is. Otherwise the exception type picks the matching error: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError for any other
         * type.
         */
        private static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself, so the stack trace keeps the root failure.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow: the throwable reaches callers unwrapped and
         * undeclared, and the method never returns.
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
