/*
 * Runs a one-at-a-time transfer of accounts from another plugin's data folder or database into
 * AccountData, with one abstract converter instance per PluginConstants value. The static
 * initializer fills the integer table first, then reads parts of the source file name, then
 * decrypts the message table; every later step indexes these tables, so that order must hold.
 * registerAll builds each converter by reflection, and each constructor adds itself to the shared
 * instances set, marking itself loaded when its source files exist. handleJoin claims the static
 * initialized flag, starts runImport on a worker thread that calls the subclass's handleLogin, and
 * schedules broadcastProgress on a timer. registerPlayer counts created accounts in attempts,
 * which progress messages compare against userId, filled by loadUserId.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public abstract class LoginSession5 {
    /**
     * Host plugin; the parent of its data folder is where other plugins' folders are looked up and
     * where this converter's archive is placed.
     */
    protected nLoginBukkit plugin;
    /**
     * Source this converter reads; supplies the name used in messages, the folder name on disk,
     * display prefix and suffix, the hashedPasswords switch and, in registerAll, the class to
     * construct.
     */
    protected final PluginConstants type;
    /**
     * Pieces cut from this class's source file name by loadFileNameParts; initStrings reads pairs
     * of them for its first entries and then sets the field to null.
     */
    static String[] fileNameParts;
    /**
     * Integer table built once by initConstants; its entries serve as array sizes, indexes into
     * strings, cipher modes and boolean flags, so it must be filled before any other static step
     * runs.
     */
    static int[] constants;
    /**
     * Message table indexed through constants; filled once by initStrings and shared by all
     * instances.
     */
    static String[] strings;
    /**
     * Clock created when handleJoin starts an import; sendLoginPrompt reads formatElapsed from it,
     * so it is null until an import begins.
     */
    RelativeTime logger;
    /**
     * Repeating task returned by plugin.runTimer in handleJoin; onPluginStart and the failure path
     * in runImport call its run method directly.
     */
    ScheduledTask loginTimeoutTask;
    /**
     * Total used as the denominator of progress; loadUserId fills it from the first row of a
     * query, and broadcastProgress stays silent while it is 0.
     */
    protected int userId;
    /**
     * True after construction when hasPluginFiles finds the source; sendLoginPrompt clears it, and
     * findPendingType and registerAll count only instances with it set.
     */
    boolean loaded;
    /**
     * Queried by loadUserId and reconnected by runImport whenever it is non-null; this class never
     * assigns it.
     */
    protected SqlDatabase2 database;
    /**
     * Number of accounts created so far; registerPlayer adds to it, progress uses it as numerator,
     * and sendLoginPrompt picks its wording from it.
     */
    protected int attempts;
    /**
     * Static, so it guards all converters together: while set, handleJoin answers with a message
     * instead of starting another import. It is set before the worker starts and reset in
     * onPluginStart and when handleLogin fails.
     */
    static boolean initialized;
    /**
     * Every constructed converter is added here and none is removed in this class; findPendingType
     * and registerAll iterate over it.
     */
    static final HashSet<LoginSession5> instances;

    static {
        // initConstants must come first because both later steps index constants.
        initConstants();
        // Must precede initStrings, which reads fileNameParts for its first entries.
        loadFileNameParts();
        initStrings();
        // Assigned after the tables, so constructors that add to it can only run once the class
        // has finished initializing.
        instances = new HashSet<>();
    }

    /**
     * Three-way comparison, the same result as Long.compare: (5, 0) gives 1, (0, 0) gives 0 and
     * (-2, 0) gives -1. findPendingType uses it to test whether the loaded count is above zero.
     */
    static int compareLongs(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Entry point for starting this converter on behalf of a sender, which may be null. It refuses
     * with a message when any import is already running or when this type's source is absent;
     * otherwise it claims the static flag, logs the start, launches runImport on a new thread and
     * schedules the progress timer.
     */
    public void handleJoin(CommandSender3 sender) {
        AuthState found;

        if (sender instanceof PlayerSender) {
            // For a player the message variant follows that player's account password type; any
            // other sender uses the server-wide state from LoginHelper.
            found = SessionManager.getAccount((PlayerSender) sender).getPasswordType();
            "".length();
            if (((0xfb ^ 0xb8 ^ (0xcf ^ 0xb9)) & (47 + 88 - 45 + 88 ^ 91 + 64 - 37 + 17
                    ^ -StringDecryptorAlt.decryptShift127Copy("", (byte) 87, 67).length()))
                    > TextUnmasker.unmask127("", (byte) 87, 67).length()) {
                return;
            }
        } else {
            found = LoginHelper.getCurrentState();
        }

        // Copied to a local that is never reassigned so both lambdas below can capture it.
        AuthState state = found;

        // The flag is static, so an import by any converter blocks this one; the sender is told
        // which case applies and nothing else happens.
        if (initialized) {
            if (sender != null) {
                String s;

                if (state == AuthState.ALTERNATE) {
                    s = strings[constants[57]];
                    "".length();
                    if (null != null) {
                        return;
                    }
                } else {
                    s = strings[constants[58]];
                }

                // Only reached for a non-null sender; a null sender makes the refusal silent.
                sender.sendMessage(s);
            }

            return;
        }

        // The plugin folders sit next to this plugin's own data folder, so the parent directory is
        // passed; see hasPluginFiles for which cases refuse here.
        if (!this.hasPluginFiles(this.plugin.getDataFolder().getParentFile())) {
            if (sender != null) {
                String s;

                if (state == AuthState.ALTERNATE) {
                    s = strings[constants[59]];
                    "".length();
                    if (StringDecoder18.shiftDecode127Alt("", (byte) 87, 65).length() == (0x7d ^ 0x79)) {
                        return;
                    }
                } else {
                    s = strings[constants[60]];
                }

                sender.sendMessage(s);
            }

            return;
        }

        // Set before the thread starts, so a handleJoin call arriving after this line sees an
        // import in progress and returns early.
        initialized = (constants[0] != 0);
        // Starts the clock whose elapsed time sendLoginPrompt later writes to the log.
        this.logger = new RelativeTime();

        if (state == AuthState.ALTERNATE) {
            // The log line is the type's display name between two fixed parts; the second line is
            // a fixed notice, and the state only selects which pair is used.
            MessageLogger2.logPluginWarning(String.valueOf(new StringBuilder().append(strings[constants[61]]).append(this.type.getName()).append(strings[constants[62]])));
            MessageLogger2.logPluginWarning(strings[constants[63]]);
            "".length();
            if (((0x35 ^ 0x68) & ~(0xe1 ^ 0xbc)) < ((0x50 ^ 0x71) & ~(0x8d ^ 0xac))) {
                return;
            }
        } else {
            MessageLogger2.logPluginWarning(String.valueOf(new StringBuilder().append(strings[constants[64]]).append(this.type.getName()).append(strings[constants[65]])));
            MessageLogger2.logPluginWarning(strings[constants[66]]);
        }

        // The import runs off the calling thread, so the caller returns at once; the sender and
        // state captured here are reused for the failure message.
        Thread thread = new Thread(() -> this.runImport(sender, state));
        // Thread name is a fixed prefix, the type name in lower case and a fixed suffix, which
        // identifies the worker in thread dumps.
        thread.setName(String.valueOf(new StringBuilder().append(strings[constants[67]]).append(this.type.getName().toLowerCase()).append(strings[constants[68]])));
        thread.start();
        // Schedules broadcastProgress with the flag from constants[1] and the values 1000 and 250;
        // it prints nothing until initialized is set and userId is non-zero.
        this.loginTimeoutTask = this.plugin.runTimer(constants[1] != 0, () -> this.broadcastProgress(state), 1000L, 250L);
    }

    // The encrypted string parts are stored in this class's source file name.
    static void loadFileNameParts() {
        // Takes the frame at index constants[1] of a fresh stack trace and reads the source file
        // name recorded for it.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        // Keeps the text after the first occurrence of one decoded marker, shifted by
        // constants[0], up to the last occurrence of a second marker, and splits it on a third
        // decoded separator into the parts initStrings consumes.
        fileNameParts = fileName.substring(fileName.indexOf(StringDecoder15.decodeWithOffset1212("", (byte) 63, 70)) + constants[0], fileName.lastIndexOf(StringDecoder18.shiftDecode949Alt("", (byte) 63, 69))).split(StringCipherUtils.unshiftCharsBy1212("", (byte) 63, 70));
    }

    /**
     * Tells a player that another converter still has data waiting, including a clickable line
     * whose third argument ends with that type's name. It returns the flag from constants[1] when
     * the player is null or nothing is pending, and the flag from constants[0] after the messages
     * are sent.
     */
    public static boolean notifyPendingImport(PlayerSender player) {
        if (player == null) {
            return constants[1] != 0;
        }

        // Pending means a loaded, non-database converter; see findPendingType.
        PluginConstants pending = findPendingType();
        if (pending == null) {
            return constants[1] != 0;
        }

        // The player's own account password type chooses between two parallel sets of five
        // messages that differ only in text.
        if (SessionManager.getAccount(player).getPasswordType() == AuthState.ALTERNATE) {
            player.sendMessage(strings[constants[39]]);
            player.sendMessage(strings[constants[40]]);
            player.sendMessage(String.valueOf(new StringBuilder().append(strings[constants[41]]).append(pending.getName()).append(strings[constants[42]])));
            // The cast requires original() to be a Bukkit Player; the clickable line takes two
            // fixed strings and a third made of a fixed prefix and the pending type's name.
            PlayerMessenger.forPlayer((Player) player.original()).sendClickable(strings[constants[43]], strings[constants[44]], String.valueOf(new StringBuilder().append(strings[constants[45]]).append(pending.getName())));
            player.sendMessage(strings[constants[46]]);
            "".length();
            if (((0x30 ^ 0x25 ^ (0x13 ^ 0x4f)) & (170 + 199 - 288 + 125 ^ 107 + 51 - 132 + 109
                    ^ -StringDecoder5.decodeOffset127Alt("", (byte) 19, 67).length())) != ((74 + 108 - 14
                    + 29 ^ 4 + 46 - -137 + 7) & (44 + 90 - 102 + 97 ^ 52 + 24 - 23 + 81
                    ^ -StringDecoder7.decodeShift1212Alt("", (byte) 19, 70).length()))) {
                return ((0x3a ^ 0x18 ^ (0x40 ^ 0x53)) & (48 + 129 - 158 + 111 ^ 159 + 12 - 5 + 13
                        ^ -StringDecoder19.shiftBack127("", (byte) 19, 67).length()) & 1) != 0;
            }
        } else {
            player.sendMessage(strings[constants[47]]);
            player.sendMessage(strings[constants[48]]);
            player.sendMessage(String.valueOf(new StringBuilder().append(strings[constants[49]]).append(pending.getName()).append(strings[constants[50]])));
            PlayerMessenger.forPlayer((Player) player.original()).sendClickable(strings[constants[51]], strings[constants[52]], String.valueOf(new StringBuilder().append(strings[constants[53]]).append(pending.getName())));
            player.sendMessage(strings[constants[54]]);
        }

        return constants[0] != 0;
    }

    /**
     * Returns the type of the first loaded, non-database instance met while iterating the HashSet,
     * whose order is unspecified, or null when none exists. Example: with instances DATABASE
     * (loaded), X (not loaded) and Y (loaded), DATABASE and X are skipped and Y is returned.
     */
    public static PluginConstants findPendingType() {
        // The stream count lets the loop be skipped entirely when no instance is loaded.
        if (compareLongs(instances.stream().filter(LoginSession5::hasLoaded).count(), 0L) > 0) {
            for (LoginSession5 session : instances) {
                PluginConstants sessionType = session.type;
                // DATABASE and REMOTE_DATABASE are never reported here, even when loaded.
                if (sessionType != PluginConstants.DATABASE && sessionType != PluginConstants.REMOTE_DATABASE) {
                    if (!session.loaded) {
                        "".length();
                        if (StringUnshifter.unshiftOffset127Alt("", (byte) 85, 65).length()
                                >= (StringDecoder12.decodeShift949Alt("", (byte) 85, 69).length()
                                ^ (0x73 ^ 0x76))) {
                            return null;
                        }
                        continue;
                    }

                    return sessionType;
                }
            }
        }

        return null;
    }

    /**
     * Filter used by findPendingType; it gives the same result as isLoaded.
     */
    private static boolean hasLoaded(LoginSession5 session) {
        return session.loaded;
    }

    /**
     * Builds one converter per PluginConstants value by calling its converterClass constructor
     * that takes nLoginBukkit, then logs how many ended up loaded. The created objects are not
     * kept here, because each constructor adds itself to instances.
     */
    public static void registerAll(nLoginBukkit plugin) {
        PluginConstants[] values = PluginConstants.values();
        int length = values.length;
        // The loop index starts at constants[1] and advances one value at a time.
        int i = constants[1];

        while (i < length) {
            PluginConstants value = values[i];

            converting: {
                try {
                    Class<?> converterClass = value.converterClass;
                    // Parameter and argument arrays are sized by constants[0] and filled at index
                    // constants[1], so the lookup targets the constructor taking the plugin and
                    // passes this plugin to it.
                    Class<?>[] parameterTypes = new Class[constants[0]];
                    parameterTypes[constants[1]] = nLoginBukkit.class;
                    Constructor<?> constructor = converterClass.getConstructor(parameterTypes);
                    Object[] arguments = new Object[constants[0]];
                    arguments[constants[1]] = plugin;
                    constructor.newInstance(arguments);
                    "".length();
                } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    // A converter that cannot be built is logged with its type name and the
                    // exception, and the loop carries on with the next value.
                    MessageLogger2.logError(String.valueOf(new StringBuilder().append(strings[constants[69]]).append(value.getName()).append(strings[constants[70]])), e);
                    // Leaves the labeled block only; control still reaches the increment below, so
                    // one failure does not stop registration.
                    break converting;
                }

                "".length();
                if (((0x4a ^ 0x38 ^ (0x81 ^ 0xa2)) & (0xc4 ^ 0x95 ^ (0x9a ^ 0x8d) & ~(0x64 ^ 0x73)
                        ^ -CharShiftCipher.unshiftTokens1212("", (byte) 108, 71).length())) != 0) {
                    return;
                }
            }

            i++;
            "".length();
            if (StringDecoder14.decodeOffset949("", (byte) 108, 69).length() >= StringDecoder13.decodeIndexed127("", (byte) 108, 67).length()) {
                return;
            }
        }

        // Counts only instances whose source files were found at construction.
        long count = instances.stream().filter(LoginSession5::isLoaded).count();
        // Nothing is logged when no converter is loaded.
        if (compareLongsSigned(count, 0L) > 0) {
            String s2;

            // The server state picks between two parallel message sets; within each, a count of
            // exactly 1 uses a fixed sentence and any larger count is placed between a prefix and
            // a suffix, e.g. 3 gives prefix, "3", suffix.
            if (LoginHelper.isCurrentStateDefault()) {
                if (compareLongsSigned(count, 1L) == 0) {
                    s2 = strings[constants[71]];
                    "".length();
                    if (null != null) {
                        return;
                    }
                } else {
                    s2 = String.valueOf(new StringBuilder().append(strings[constants[72]]).append(count).append(strings[constants[73]]));
                    "".length();
                    if (((0xd4 ^ 0x96 ^ (0x22 ^ 0x6d)) & (131 + 117 - 219 + 157 ^ 117 + 148 - 105 + 23
                            ^ -StringDecoder7.decodeShift949("", (byte) 108, 68).length())) != 0) {
                        return;
                    }
                }
            } else if (compareLongsSigned(count, 1L) == 0) {
                s2 = strings[constants[74]];
                "".length();
                if (StringDecoderB.decodeHighAlt("", (byte) 108, 71).length() <= StringDecryptor9.decryptShift949Copy("", (byte) 108, 69).length()) {
                    return;
                }
            } else {
                s2 = String.valueOf(new StringBuilder().append(strings[constants[75]]).append(count).append(strings[constants[76]]));
            }

            MessageLogger2.logTagged(s2);
        }
    }

    // Decrypts the string table used by this class.
    static void initStrings() {
        // Sized by constants[89]; each entry comes from decryptSettings or decryptClassKey given
        // an encoded part, a salt part and a fixed seed. The first eleven entries take their part
        // pairs from fileNameParts and the rest get them from the helper decoders.
        strings = new String[constants[89]];
        strings[constants[1]] = decryptSettings(fileNameParts[constants[1]], fileNameParts[constants[0]], -1523063764266058215L);
        strings[constants[0]] = decryptSettings(fileNameParts[constants[2]], fileNameParts[constants[3]], -3938995332636836639L);
        strings[constants[2]] = decryptClassKey(fileNameParts[constants[4]], fileNameParts[constants[5]], -4995658647552892017L);
        strings[constants[3]] = decryptSettings(fileNameParts[constants[6]], fileNameParts[constants[7]], 3987622100645272441L);
        strings[constants[4]] = decryptClassKey(fileNameParts[constants[8]], fileNameParts[constants[9]], 8796638952175005247L);
        strings[constants[5]] = decryptClassKey(fileNameParts[constants[10]], fileNameParts[constants[11]], -7398601677674142640L);
        strings[constants[6]] = decryptClassKey(fileNameParts[constants[12]], fileNameParts[constants[13]], -800737220074999299L);
        strings[constants[7]] = decryptClassKey(fileNameParts[constants[14]], fileNameParts[constants[15]], -6769393369888168496L);
        strings[constants[8]] = decryptSettings(fileNameParts[constants[16]], fileNameParts[constants[17]], 4110639440454890149L);
        strings[constants[9]] = decryptSettings(fileNameParts[constants[18]], fileNameParts[constants[19]], 4338660239474016908L);
        strings[constants[10]] = decryptSettings(fileNameParts[constants[20]], fileNameParts[constants[21]], 2500548019569598732L);
        strings[constants[11]] = decryptSettings(StringDecoder13.decodeIndexedAlt("", (byte) 123, 70), StringDecoder18.shiftDecode127Alt("", (byte) 123, 65), 5549970039142302705L);
        strings[constants[12]] = decryptSettings(StringDecoder18.shiftDecode1212Alt("", (byte) 123, 71), StringDecoder11.decodeOffset1212Alt("", (byte) 123, 71), 8284284215703239059L);
        strings[constants[13]] = decryptClassKey(StringUnshifter.unshiftOffset949("", (byte) 123, 69), StringCipherUtils.unshiftCharsByOffset949("", (byte) 123, 68), 1916170925397818512L);
        strings[constants[14]] = decryptSettings(StringDecrypter2.decodeShift1212A("", (byte) 123, 71), StringDecoder6.unshiftBy949Alt("", (byte) 123, 68), -9116719485327390473L);
        strings[constants[15]] = decryptClassKey(StringDecoderA.decodeBaseAlt("", (byte) 123, 67), CharShiftCipher.unshiftChars949("", (byte) 123, 68), 3397554669707602042L);
        strings[constants[16]] = decryptClassKey(StringDecoder17.decodeCharsMinus949("", (byte) 123, 69), LookupStringDecoder.shiftBack1212("", (byte) 123, 70), -1229315865659094283L);
        strings[constants[17]] = decryptSettings(StringDecoder15.decodeWithOffset1212("", (byte) 123, 70), StringDecoder22.decodeShortAlt("", (byte) 123, 65), -2024674006665721147L);
        strings[constants[18]] = decryptClassKey(StringDecoder9.decodeOffsetXL("", (byte) 123, 70), CharShiftCipher.unshiftBytes127("", (byte) 123, 67), -5896462406030117997L);
        strings[constants[19]] = decryptClassKey(StringUnshifter.unshiftOffset949("", (byte) 123, 69), StringDecryptorAlt.decryptShift949("", (byte) 123, 68), 8287903048338260541L);
        strings[constants[20]] = decryptClassKey(StringDecoder12.decodeShift1212Alt("", (byte) 123, 71), StringDecoder19.shiftBack1212Alt("", (byte) 123, 71), -4270694090705043757L);
        strings[constants[21]] = decryptClassKey(StringDecoder11.decodeOffset127Alt("", (byte) 123, 65), StringDecoder17.decodeCharsMinus1212("", (byte) 123, 70), 5042196703183973594L);
        strings[constants[22]] = decryptSettings(StringDecoder20.decodeOffset127Alt("", (byte) 123, 67), StringDecoder22.decodeShort("", (byte) 123, 67), -4436210476442610531L);
        strings[constants[23]] = decryptSettings(StringDecryptorAlt.decryptShift127Copy("", (byte) 123, 67), StringDecoder19.shiftBack1212("", (byte) 123, 70), -5793476933617327632L);
        strings[constants[24]] = decryptClassKey(StringDecoder13.decodeIndexed127Alt("", (byte) 123, 65), StringDecoder14.decodeOffset127("", (byte) 123, 67), 8986789689205713338L);
        strings[constants[25]] = decryptSettings(StringDecoder12.decodeShift127Alt("", (byte) 123, 67), StringDecoder18.shiftDecode949("", (byte) 123, 68), -451291258267828717L);
        strings[constants[26]] = decryptSettings(LookupStringDecoder.shiftBack949("", (byte) 123, 69), StringDecoder15.decodeWithOffset949Alt("", (byte) 123, 69), 3240508474229102571L);
        strings[constants[27]] = decryptClassKey(StringDecoder.decodeAsciiA("", (byte) 123, 67), StringDecoder20.decodeOffset949Alt("", (byte) 123, 69), 1337139086903302802L);
        strings[constants[28]] = decryptSettings(StringDecoder14.decodeOffset1212("", (byte) 123, 71), CharShiftCipher.unshiftTokens1212("", (byte) 123, 71), -8428147969553777604L);
        strings[constants[29]] = decryptClassKey(StringDecoder11.decodeOffset949("", (byte) 123, 68), StringDecrypter2.decodeShift127B("", (byte) 123, 67), -673799683412198310L);
        strings[constants[30]] = decryptSettings(FallbackStringDecoder.decodeOffsetLarge("", (byte) 123, 68), StringDecoder13.decodeIndexed1212("", (byte) 123, 71), -1782457658576096804L);
        strings[constants[31]] = decryptSettings(StringDecoderA.decodeBaseAlt("", (byte) 123, 67), StringDecoder6.unshiftBy949Alt("", (byte) 123, 68), -1657994947259996522L);
        strings[constants[32]] = decryptSettings(StringDecrypter2.decodeShift949B("", (byte) 123, 68), StringDecoder22.decodeMid("", (byte) 123, 69), -1232990690020405986L);
        strings[constants[33]] = decryptSettings(StringDecoder13.decodeIndexedAlt("", (byte) 123, 70), StringDecoderA.decodeHighAlt("", (byte) 123, 71), 8880305502830386030L);
        strings[constants[34]] = decryptClassKey(StringDecrypter2.decodeShift949A("", (byte) 123, 69), StringDecoder5.decodeOffset127("", (byte) 123, 65), -2675828197839807114L);
        strings[constants[35]] = decryptSettings(StringDecoderB.decodeLow("", (byte) 123, 68), StringDecoder15.decodeWithOffset949Alt("", (byte) 123, 69), 6145329833838412207L);
        strings[constants[36]] = decryptSettings(StringDecoder12.decodeShift127Alt("", (byte) 123, 67), StringDecoder21.decodeShiftedMid("", (byte) 123, 68), -2878249016231301047L);
        strings[constants[37]] = decryptClassKey(StringDecoder22.decodeWideAlt("", (byte) 123, 70), CharShiftCipher.unshiftBytes949("", (byte) 123, 69), -3560098253095806755L);
        strings[constants[38]] = decryptSettings(StringDecryptor9.decryptShift127Copy("", (byte) 123, 67), StringDecryptorAlt.decryptShift949("", (byte) 123, 68), -3672193510187040558L);
        strings[constants[39]] = decryptClassKey(StringDecoder6.unshiftBy949("", (byte) 123, 69), StringDecoder10.decodeOffset949("", (byte) 123, 68), -4132586320036559058L);
        strings[constants[40]] = decryptClassKey(StringDecoder19.shiftBack949Alt("", (byte) 123, 69), StringDecoderA.decodeHigh("", (byte) 123, 70), -3898913376295107643L);
        strings[constants[41]] = decryptSettings(StringDecrypter2.decodeShift127A("", (byte) 123, 65), StringDecoder22.decodeWide("", (byte) 123, 71), -6893089014031956070L);
        strings[constants[42]] = decryptClassKey(StringDecoder6.unshiftBy127Alt("", (byte) 123, 65), StringDecoder11.decodeOffset949("", (byte) 123, 68), -1853360115709066763L);
        strings[constants[43]] = decryptSettings(StringDecoder12.decodeShift1212Alt("", (byte) 123, 71), StringUnshifter.unshiftOffset949("", (byte) 123, 69), -6041686862065663876L);
        strings[constants[44]] = decryptSettings(StringDecoderB.decodeBase("", (byte) 123, 65), StringDecoder9.decodeOffsetLarge("", (byte) 123, 68), 2580628499932290271L);
        strings[constants[45]] = decryptClassKey(StringDecoder14.decodeOffset127("", (byte) 123, 67), StringDecoder10.decodeOffset127Other("", (byte) 123, 67), 7191297491463028994L);
        strings[constants[46]] = decryptClassKey(StringDecoder17.decodeCharsMinus949("", (byte) 123, 69), StringDecoder22.decodeWide("", (byte) 123, 71), -1588824360417625016L);
        strings[constants[47]] = decryptSettings(StringDecoder6.unshiftBy127("", (byte) 123, 67), LookupStringDecoder.shiftBack127Alt("", (byte) 123, 67), 5981691448090393554L);
        strings[constants[48]] = decryptClassKey(StringUnshifter.unshiftOffset949Alt("", (byte) 123, 68), StringDecoderB.decodeHigh("", (byte) 123, 70), 5399828533054300494L);
        strings[constants[49]] = decryptClassKey(StringDecoder22.decodeWideAlt("", (byte) 123, 70), StringDecoder20.decodeOffset949Alt("", (byte) 123, 69), 2023896787847275606L);
        strings[constants[50]] = decryptSettings(StringUnshifter.unshiftOffset1212("", (byte) 123, 71), StringDecoder12.decodeShift127Alt("", (byte) 123, 67), 8890262982768328535L);
        strings[constants[51]] = decryptClassKey(StringDecoder10.decodeOffset1212("", (byte) 123, 71), StringDecryptorAlt.decryptShift1212Alt("", (byte) 123, 71), 9188926104764923992L);
        strings[constants[52]] = decryptClassKey(StringDecoder20.decodeOffset949Alt("", (byte) 123, 69), StringDecoder13.decodeIndexedAlt("", (byte) 123, 70), 566555456335422193L);
        strings[constants[53]] = decryptClassKey(StringDecoder9.decodeOffsetLarge("", (byte) 123, 68), FallbackStringDecoder.decodeOffsetLarge("", (byte) 123, 68), 188763652368722580L);
        strings[constants[54]] = decryptClassKey(StringDecoder17.decodeCharsMinus1212("", (byte) 123, 70), StringDecoder19.shiftBack1212("", (byte) 123, 70), -2610413042478378486L);
        strings[constants[55]] = decryptSettings(StringDecoder20.decodeOffset949Alt("", (byte) 123, 69), StringDecoderB.decodeHigh("", (byte) 123, 70), -866765993149897499L);
        strings[constants[56]] = decryptSettings(StringDecoder20.decodeOffset949("", (byte) 123, 68), StringDecoder6.unshiftBy127Alt("", (byte) 123, 65), -3016655404735848585L);
        strings[constants[57]] = decryptSettings(StringDecrypter2.decodeShift949B("", (byte) 123, 68), CharShiftCipher.unshiftChars1212("", (byte) 123, 70), 7748668310978080664L);
        strings[constants[58]] = decryptClassKey(StringDecoder17.decodeCharsMinus1212("", (byte) 123, 70), StringDecoder11.decodeOffset1212("", (byte) 123, 70), 5959506552147138328L);
        strings[constants[59]] = decryptClassKey(StringDecryptorAlt.decryptShift1212("", (byte) 123, 70), StringDecoderA.decodeHigh("", (byte) 123, 70), 3386453818308307381L);
        strings[constants[60]] = decryptClassKey(LookupStringDecoder.shiftBack127Alt("", (byte) 123, 67), StringDecoder5.decodeOffset1212("", (byte) 123, 70), 8506283099951293076L);
        strings[constants[61]] = decryptSettings(FallbackStringDecoder.decodeOffsetLarge("", (byte) 123, 68), StringDecoder.decodeWideB("", (byte) 123, 68), 5854560941607715256L);
        strings[constants[62]] = decryptSettings(StringDecoder18.shiftDecode1212("", (byte) 123, 70), StringDecoderA.decodeBaseAlt("", (byte) 123, 67), 1908314071654819133L);
        strings[constants[63]] = decryptClassKey(StringDecoder4.decodeOffset1212("", (byte) 123, 70), StringDecoder6.unshiftBy949("", (byte) 123, 69), 9174167533100530836L);
        strings[constants[64]] = decryptSettings(StringDecoder13.decodeIndexed949("", (byte) 123, 69), StringDecoder.decodeHighB("", (byte) 123, 70), -1434066544872657708L);
        strings[constants[65]] = decryptSettings(StringDecoder13.decodeIndexed949("", (byte) 123, 69), StringDecoder14.decodeOffset127("", (byte) 123, 67), -3563648458008301210L);
        strings[constants[66]] = decryptSettings(CharShiftCipher.unshiftBytes949("", (byte) 123, 69), StringDecoder17.decodeLegacyCharsMinus949("", (byte) 123, 68), 1928461842195637159L);
        strings[constants[67]] = decryptSettings(StringDecoder14.decodeOffset127("", (byte) 123, 67), StringDecoder13.decodeIndexed127("", (byte) 123, 67), -1964661819053492289L);
        strings[constants[68]] = decryptClassKey(StringDecoder13.decodeIndexedAlt("", (byte) 123, 70), StringDecoder4.decodeOffset1212("", (byte) 123, 70), -9071960911028632097L);
        strings[constants[69]] = decryptSettings(StringCipherUtils.unshiftCharsByOffset1212("", (byte) 123, 71), StringDecryptor9.decryptShift127Copy("", (byte) 123, 67), 3462754157416878931L);
        strings[constants[70]] = decryptClassKey(StringDecoder14.decodeOffset949("", (byte) 123, 69), StringDecoder14.decodeOffset1212("", (byte) 123, 71), -6954775415712371813L);
        strings[constants[71]] = decryptClassKey(StringDecoder.decodeAsciiB("", (byte) 123, 65), StringDecryptorAlt.decryptShift949Alt("", (byte) 123, 69), -8973153371510462379L);
        strings[constants[72]] = decryptClassKey(StringDecoder5.decodeOffset949Alt("", (byte) 123, 68), StringUnshifter.unshiftOffset127("", (byte) 123, 67), -5529438701523572526L);
        strings[constants[73]] = decryptSettings(StringDecrypter2.decodeShift127B("", (byte) 123, 67), StringDecoder22.decodeMid("", (byte) 123, 69), 5915089983619412517L);
        strings[constants[74]] = decryptSettings(StringUnshifter.unshiftOffset1212("", (byte) 123, 71), StringDecoder10.decodeOffset127Other("", (byte) 123, 67), -1446080651646690378L);
        strings[constants[75]] = decryptSettings(StringDecoder11.decodeOffset1212Alt("", (byte) 123, 71), StringDecoder11.decodeOffset949Alt("", (byte) 123, 69), 2923947876014719895L);
        strings[constants[76]] = decryptSettings(StringDecoder21.decodeShiftedLow("", (byte) 123, 67), StringDecoder9.decodeOffsetSmall("", (byte) 123, 67), 2292227209220999950L);
        strings[constants[77]] = decryptClassKey(TextUnmasker.unmask949("", (byte) 123, 68), StringDecoder6.unshiftBy127("", (byte) 123, 67), -7189284997810117478L);
        strings[constants[78]] = decryptSettings(StringDecoderA.decodeLow("", (byte) 123, 68), StringDecoder5.decodeOffset949Alt("", (byte) 123, 68), 2021868693469933445L);
        strings[constants[79]] = decryptClassKey(StringDecoderB.decodeHighAlt("", (byte) 123, 71), StringDecoder4.decodeOffset949("", (byte) 123, 68), -486529714588026235L);
        strings[constants[80]] = decryptClassKey(StringDecoder.decodeHighA("", (byte) 123, 71), StringDecoder12.decodeShift127("", (byte) 123, 65), 1269873120170281098L);
        strings[constants[81]] = decryptClassKey(StringDecoder19.shiftBack127Alt("", (byte) 123, 65), TextUnmasker.unmask949("", (byte) 123, 68), -5004399469180522632L);
        strings[constants[82]] = decryptSettings(CharShiftCipher.unshiftChars127("", (byte) 123, 65), CharShiftCipher.unshiftChars949("", (byte) 123, 68), -6254823294741341931L);
        strings[constants[83]] = decryptClassKey(StringUnshifter.unshiftOffset127("", (byte) 123, 67), FallbackStringDecoder.decodeOffsetSmall("", (byte) 123, 65), 5005823270978419735L);
        strings[constants[84]] = decryptClassKey(StringDecrypter2.decodeShift1212B("", (byte) 123, 70), StringDecoder21.decodeShiftedHigh("", (byte) 123, 70), -6130378025147303054L);
        strings[constants[85]] = decryptSettings(StringDecoder4.decodeOffset1212Alt("", (byte) 123, 71), StringDecoder17.decodeCharsMinus127("", (byte) 123, 67), -798664226856060653L);
        strings[constants[86]] = decryptSettings(StringDecoder4.decodeOffset949("", (byte) 123, 68), StringDecoder19.shiftBack127("", (byte) 123, 67), 7784732720022373136L);
        strings[constants[87]] = decryptSettings(StringDecoderA.decodeHigh("", (byte) 123, 70), StringDecrypter2.decodeShift1212B("", (byte) 123, 70), -8216029145559883138L);
        strings[constants[88]] = decryptClassKey(StringDecoderA.decodeHighAlt("", (byte) 123, 71), StringDecoder18.shiftDecode949Alt("", (byte) 123, 69), 4274505660586401981L);
        // Dropped once every entry is built; another initStrings call would need loadFileNameParts
        // to run again first.
        fileNameParts = null;
    }

    // Decrypts a string table entry with a key derived from the seed and the salt.
    public static String decryptSettings(String encoded, String salt, long seed) {
        // Builds a key from a digest of the seed's decimal text followed by the salt, strips a
        // prefix and a trailing digit field from the encoded text, Base64-decodes the rest and
        // decrypts it. Any exception, including a bad digit field, prints a stack trace and yields
        // null.
        try {
            // The algorithm and digest names are assembled from byte arrays filled in no fixed
            // order; only their final contents matter, and the String built from the unfinished
            // digest bytes is discarded.
            byte[] algorithmBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[constants[5]] = (byte) constants[90];
            algorithmBytes[constants[3]] = (byte) constants[91];
            byte[] digestBytes = new byte[constants[3]];
            algorithmBytes[constants[4]] = (byte) constants[92];
            digestBytes[constants[0]] = (byte) constants[68];
            digestBytes[constants[2]] = (byte) constants[53];
            algorithmBytes[constants[6]] = (byte) constants[93];
            algorithmBytes[constants[7]] = (byte) constants[94];
            new String(digestBytes, charset);
            digestBytes[constants[1]] = (byte) constants[77];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[constants[0]] = (byte) constants[95];
            algorithmBytes[constants[1]] = (byte) constants[66];
            algorithmBytes[constants[2]] = (byte) constants[96];
            String algorithm = new String(algorithmBytes, charset);
            // The seed is appended as decimal text, so a seed of -15 with salt "ab" digests the
            // text "-15ab"; the whole digest output becomes the key bytes.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // Cipher.init takes its mode as an int, here constants[2].
            cipher.init(constants[2], key);
            String text = encoded;
            int encodedLength = encoded.length();
            char[] digits = new char[constants[2]];
            digits[constants[1]] = (char) constants[50];
            digits[constants[0]] = (char) constants[57];
            String digitText = new String(digits);
            int offset = constants[55];
            int marker;
            // Compares the character at index encodedLength plus encodedLength times constants[97]
            // with a value computed from the table; the result sets marker and thus the width of
            // the trailing digit field.
            if (text.charAt(encodedLength + encodedLength * constants[97])
                    == (char) (constants[60] / (Integer.parseInt(digitText) + constants[0]) * constants[10] + constants[9]) + offset) {
                marker = constants[0];
                "".length();
                if (StringDecoderA.decodeBaseAlt("", (byte) 102, 67).length()
                        != StringDecoder12.decodeShift949("", (byte) 102, 68).length()) {
                    return null;
                }
            } else {
                marker = constants[1];
            }
            int hasMarker = marker;
            // The digit field is constants[2] characters wide when the marker matched and one
            // fewer otherwise.
            int wideSuffix = constants[2];
            int narrowSuffix = wideSuffix - constants[0];
            String source = text;
            int sourceLength = text.length();
            int prefixSuffix;
            if (hasMarker != 0) {
                prefixSuffix = wideSuffix;
                "".length();
                if (-PaddingDecoder.decodePadded("", (byte) 102, 65).length()
                        < -PaddingDecoder.decodePaddedAlt("", (byte) 102, 68).length()) {
                    return null;
                }
            } else {
                prefixSuffix = narrowSuffix;
            }
            // The trailing digits give how many leading characters to skip: with a width of 2 and
            // text ending in "07", the first 7 characters are removed.
            String prefixDigits = source.substring(sourceLength - prefixSuffix);
            // A non-numeric field throws NumberFormatException, which the outer catch turns into
            // null.
            int prefixLength = Integer.parseInt(prefixDigits);
            double padding = 25.6737373474;
            text = text.substring(prefixLength);
            encoded.length();
            String trimmed = text;
            int start = constants[0];
            int trimmedLength = text.length();
            int endSuffix;
            if (hasMarker != 0) {
                endSuffix = wideSuffix;
                "".length();
                if (((45 + 35 - -11 + 76 ^ 159 + 134 - 153 + 32) & (0x7c ^ 0x60 ^ (0xb2 ^ 0xa5)
                        ^ -CharShiftCipher.unshiftBytes127("", (byte) 102, 67).length())) != 0) {
                    return null;
                }
            } else {
                endSuffix = narrowSuffix;
            }
            // After the prefix is gone, the slice starts at constants[0] and ends before the same
            // digit field, so neither the field nor the skipped prefix reaches the Base64 decoder.
            byte[] payload = trimmed.substring(start, trimmedLength - endSuffix).getBytes(charset);
            // The decrypted bytes are read as UTF-8 to form the table entry.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the text to the player's action bar rather than chat, so repeated updates replace each
     * other.
     */
    private static void sendProgress(String message, PlayerSender player) {
        player.send(ActionType.ACTION_BAR, message);
    }

    /**
     * Same three-way comparison as compareLongs; registerAll uses it with 0 to detect any loaded
     * converter and with 1 to choose the singular wording.
     */
    static int compareLongsSigned(long a1, long b) {
        return a1 < b ? -1 : a1 == b ? 0 : 1;
    }

    /**
     * Reads the total used as the progress denominator: the query is a fixed prefix, the table
     * name and a fixed suffix, and the int column named by strings[2] from the first row goes into
     * userId. When there are no rows, userId keeps its previous value.
     */
    protected void loadUserId(String table) throws SQLException {
        SqlQuery query = this.database.query(String.valueOf(new StringBuilder()
                .append(strings[constants[1]]).append(table).append(strings[constants[0]])));
        // The nested try blocks close the query on every path and attach any close failure as
        // suppressed to the original error, in the same way try-with-resources does.
        Throwable primary = null;
        try {
            try {
                ResultSet resultSet = query.resultSet;
                // Only the first row is read; further rows are ignored.
                if (resultSet.next()) {
                    this.userId = resultSet.getInt(strings[constants[2]]);
                }
            } catch (Throwable throwable) {
                // Remembered so a later close failure is added to it instead of replacing it.
                primary = throwable;
                throw throwable;
            }
        } catch (Throwable throwable) {
            if (query != null) {
                if (primary != null) {
                    try {
                        query.close();
                    } catch (Throwable suppressed) {
                        primary.addSuppressed(suppressed);
                        "".length();
                        if (StringCipherUtils.unshiftCharsByOffset949("", (byte) 23, 68).length() == 0) {
                            return;
                        }
                        throw throwable;
                    }
                    "".length();
                    if (StringUnshifter.unshiftOffset1212("", (byte) 23, 71).length() <= 0) {
                        return;
                    }
                } else {
                    // With no recorded error, close is called directly, and its own exception
                    // propagates.
                    query.close();
                }
            }
            throw throwable;
        }
        // Normal path: the query is closed once the value has been read.
        if (query != null) {
            if (primary != null) {
                try {
                    query.close();
                } catch (Throwable suppressed) {
                    primary.addSuppressed(suppressed);
                    "".length();
                    if (StringDecoder19.shiftBack1212Alt("", (byte) 23, 71).length()
                            != StringDecoder14.decodeOffset949Alt("", (byte) 23, 68).length()) {
                        return;
                    }
                    return;
                }
                "".length();
                if (null != null) {
                    return;
                }
            } else {
                query.close();
                "".length();
                if (TextUnmasker.unmask949Alt("", (byte) 23, 69).length() < 0) {
                    return;
                }
            }
        }
    }

    /**
     * Finishing step for an import. For file-based types it updates a config kept under the source
     * folder, archives that folder into this plugin's data folder and deletes the original after a
     * successful archive; for every type it then logs and broadcasts the summary, runs the timer
     * task and clears the static flag.
     */
    protected void onPluginStart(final nLoginBukkit bukkit, final CommandSender3 sender) {
        if (this.type != PluginConstants.DATABASE && this.type != PluginConstants.REMOTE_DATABASE) {
            File file = this.getDataFile();
            EncryptedFileConfig config = new EncryptedFileConfig(strings[constants[32]], file);
            // Removes the entry whose key contains the current timestamp between two fixed parts,
            // then stores the type name under a fixed key before saving.
            config.remove(String.valueOf(new StringBuilder().append(strings[constants[33]]).append(new RelativeTime().timestamp()).append(strings[constants[34]])));
            config.put(strings[constants[35]], this.type.getName());
            config.save();
            "".length();
            if (this.type != PluginConstants.KEEP_FOLDER) {
                // file2 and file are both the source folder next to this plugin's data folder; the
                // archive goes to a subfolder named after the type inside this plugin's data
                // folder.
                final File file2 = new File(bukkit.getDataFolder().getParentFile(), this.type.folderName);
                final File file5 = new File(bukkit.getDataFolder() + strings[constants[36]] + this.type.folderName, this.type.folderName + strings[constants[37]]);
                // Creates the archive's parent folders first; the returned boolean is ignored, and
                // a failure surfaces through zipInto instead.
                file5.getParentFile().mkdirs();
                "".length();
                // The source folder is deleted only when zipInto reports success, so a failed
                // archive leaves the data in place and logs a severe message with the folder name.
                if (FileUtils2.zipInto(file2, file5)) {
                    FileUtils2.deleteRecursively(file);
                    "".length();
                    if (null != null) {
                        return;
                    }
                } else {
                    MessageLogger2.logSevere(String.valueOf(new StringBuilder().append(strings[constants[38]]).append(this.type.folderName)));
                }
            }
        }
        // The summary is sent before the flag is cleared, so handleJoin keeps refusing new imports
        // until the report is out.
        this.sendLoginPrompt(sender);
        this.loginTimeoutTask.run();
        initialized = (constants[1] != 0);
    }

    /**
     * Subclass hook that reads the source data; it runs on the worker thread started by
     * handleJoin, and any Exception it throws is reported by runImport.
     */
    protected abstract void handleLogin(final CommandSender3 sender);

    // Runs the import, reports a failure to the sender and finally calls the database's connect().
    private void runImport(final CommandSender3 sender, final AuthState state) {
        // The label lets the Exception handler jump past the success-path code to the connect call
        // after the block, so success, failure and any other Throwable each end with
        // database.connect() when a database is set.
        failed: {
            try {
                try {
                    this.handleLogin(sender);
                } catch (Exception ex) {
                    // Clearing the static flag lets a later handleJoin start again; the timer task
                    // is run, and the error is logged with the type name.
                    initialized = (constants[1] != 0);
                    this.loginTimeoutTask.run();
                    MessageLogger2.logError(String.valueOf(new StringBuilder().append(strings[constants[85]]).append(this.type.getName())), ex);
                    // The sender, if any, receives one of two failure messages chosen by the state
                    // captured in handleJoin.
                    if (sender != null) {
                        String s2;
                        if (state == AuthState.ALTERNATE) {
                            s2 = strings[constants[86]];
                            "".length();
                            if (((0xcc ^ 0x86 ^ (0x75 ^ 0x70)) & (0x7f ^ 0x3c ^ (0x19 ^ 0x15)
                                    ^ -StringDecoderB.decodeHigh("", (byte) 111, 70).length())) != 0) {
                                return;
                            }
                        } else {
                            s2 = strings[constants[87]];
                        }
                        sender.sendMessage(s2);
                    }
                    break failed;
                }
            } catch (Throwable throwable) {
                // Reached for Throwables that are not Exceptions and for anything thrown inside
                // the handler; the database is reconnected and the original Throwable is rethrown,
                // even when connect itself fails with SQLException.
                if (this.database != null) {
                    try {
                        this.database.connect();
                    } catch (SQLException e) {
                        throw throwable;
                    }
                    "".length();
                    if (LookupStringDecoder.shiftBack949Alt("", (byte) 111, 68).length()
                            != FallbackStringDecoder.decodeOffsetHigh("", (byte) 111, 71).length()) {
                        return;
                    }
                }
                throw throwable;
            }
            // Success path: reconnects, and a SQLException from connect ends the method without
            // being reported.
            if (this.database != null) {
                try {
                    this.database.connect();
                } catch (SQLException e) {
                    "".length();
                    if (StringCipherUtils.unshiftCharsBy127("", (byte) 111, 67).length() >= (0xa5 ^ 0xa1)) {
                        return;
                    }
                    return;
                }
                "".length();
                if (null != null) {
                    return;
                }
            }
            return;
        }
        // Path after a handled Exception: reconnects in the same way and also ignores a
        // SQLException.
        if (this.database != null) {
            try {
                this.database.connect();
            } catch (SQLException e) {
                "".length();
                if (null != null) {
                    return;
                }
                return;
            }
            "".length();
            if (StringDecrypter2.decodeShift1212A("", (byte) 111, 71).length()
                    <= -StringDecoderA.decodeBaseAlt("", (byte) 111, 67).length()) {
                return;
            }
        }
    }

    /**
     * Creates one account from imported data. It throws when no AccountData exists for the name,
     * does nothing when the account is already enabled, and otherwise stores it and increments
     * attempts. Skipped accounts do not count toward progress.
     */
    protected void registerPlayer(String name, String password, String email) {
        DebugLog.log(strings[constants[26]], name);
        DebugLog.log(strings[constants[27]], password);
        AccountData accountData = AccountData.of(name);
        if (accountData == null) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(strings[constants[28]]).append(name).append(strings[constants[29]])));
        }
        if (!accountData.isEnabled()) {
            // Types with hashedPasswords store the given value through setPassword and
            // storeEncrypted with the scheme named by strings[30], instead of calling register.
            if (this.type.hashedPasswords) {
                AccountData prepared = accountData.setPassword(password, constants[1] != 0).storeEncrypted(strings[constants[30]]);
                String value;
                // A null email is replaced by the default text in strings[31].
                if (email == null) {
                    value = strings[constants[31]];
                    "".length();
                    if (-StringDecoder6.unshiftBy127("", (byte) 62, 67).length() >= 0) {
                        return;
                    }
                } else {
                    value = email;
                }
                // Registration time and last timestamp each come from their own currentTimeMillis
                // call, so they can differ by a millisecond; the chain ends with isUpToDate, whose
                // result is unused.
                prepared.setEmail(value).setRegistrationTime(System.currentTimeMillis()).setTimestamp(System.currentTimeMillis()).isUpToDate();
                "".length();
                "".length();
                if (StringDecoder13.decodeIndexed127("", (byte) 62, 67).length() < 0) {
                    return;
                }
            }
            else {
                // Other types hand name, password and email to register.
                accountData.register(name, password, email);
                "".length();
            }
            // Runs after either branch, so each newly created account adds constants[0] to
            // attempts.
            this.attempts += constants[0];
        }
    }

    /**
     * Decides whether this type's source is present in folder. Non-database types take the first
     * branch when their folder is missing or when the archive file (folder, strings[55], folder
     * name, then strings[56]) already exists; database types and present, unarchived folders take
     * the second branch. The low bit of the chosen table value is returned.
     */
    public boolean hasPluginFiles(final File folder) {
        int result;
        if (this.type != PluginConstants.DATABASE && this.type != PluginConstants.REMOTE_DATABASE && (!new File(folder,
                this.type.folderName).exists() || new File(String.valueOf(new StringBuilder().append(folder).append(strings[constants[55]])
                .append(this.type.folderName)), strings[constants[56]]).exists())) {
            result = constants[1];
        } else {
            result = constants[0];
            "".length();
            if (-(0x5d ^ 3 ^ (0xdc ^ 0x86)) >= 0) {
                return ((2 ^ 0x31 ^ (0xb6 ^ 0xa9)) & (159 + 94 - 250 + 170 ^ 117 + 37 - 91 + 66
                        ^ -StringDecoder11.decodeOffset949("", (byte) 53, 68).length()) & 1)
                        != 0;
            }
        }
        // Only bit 0 of the table value decides the result.
        return (result & 1) != 0;
    }

    /**
     * A player receives progress only after passing SessionManager.authenticate by name and
     * holding the permission named by strings[88]; both must hold.
     */
    private static boolean canReceiveProgress(final PlayerSender player) {
        int result;
        if (SessionManager.authenticate(player.getName()) && player.hasPermission(strings[constants[88]])) {
            result = constants[0];
            "".length();
            if (StringDecoder11.decodeOffset127("", (byte) 111, 67).length()
                    <= -StringDecoder9.decodeOffsetSmall("", (byte) 111, 67).length()) {
                return ((0xf5 ^ 0xa8) & ~(0xb ^ 0x56) & 1) != 0;
            }
        } else {
            result = constants[1];
        }
        return (result & 1) != 0;
    }

    /**
     * Reports a finished import. It clears loaded so this converter is no longer counted as
     * pending, points a player sender to any other pending import, logs the type, a
     * count-dependent phrase and the elapsed time, and broadcasts a final line with the display
     * prefix, suffix and formatted count.
     */
    protected void sendLoginPrompt(final CommandSender3 sender) {
        this.loaded = (constants[1] != 0);
        final String formatDecimal = ProgressBarFormatter.formatDecimal(this.attempts);
        final AuthState currentState = LoginHelper.getCurrentState();
        if (sender instanceof PlayerSender) {
            // Runs after loaded is cleared, so the converter that just finished is never offered
            // again.
            notifyPendingImport((PlayerSender) sender);
            "".length();
        }
        // Requires logger, which handleJoin creates before the import starts.
        String s2 = this.logger.formatElapsed();
        if (currentState == AuthState.ALTERNATE) {
            MessageLogger2.logTagged(String.valueOf(new StringBuilder().append(strings[constants[3]]).append(this.type.getName()).append(strings[constants[4]])));
            final StringBuilder sb = new StringBuilder();
            final String s3;
            // The phrase depends on attempts: 0 uses one fixed text, a value equal to constants[0]
            // uses another, and any other count puts the formatted number between two fixed parts,
            // e.g. 1234 formatted by formatDecimal.
            if (this.attempts == 0) {
                s3 = strings[constants[5]];
                "".length();
                if (-StringDecoder20.decodeOffset1212Alt("", (byte) 60, 71).length() > 0) {
                    return;
                }
            }
            else if (this.attempts == constants[0]) {
                s3 = strings[constants[6]];
                "".length();
                if (StringDecoderA.decodeHighAlt("", (byte) 60, 71).length() == 0) {
                    return;
                }
            }
            else {
                s3 = String.valueOf(new StringBuilder().append(strings[constants[7]]).append(formatDecimal).append(strings[constants[8]]));
            }
            MessageLogger2.logTagged(String.valueOf(sb.append(s3).append(strings[constants[9]]).append(s2).append(strings[constants[10]])));
            "".length();
            if (StringDecoder6.unshiftBy127("", (byte) 60, 67).length() < ((51 + 116
                    - 146 + 121 ^ 50 + 106 - 65 + 43) & (136 + 128 - 121 + 35 ^ 9 + 60 - -1 + 116
                    ^ -StringDecoder9.decodeOffsetLarge("", (byte) 60, 68).length()))) {
                return;
            }
        }
        else {
            MessageLogger2.logTagged(String.valueOf(new StringBuilder().append(strings[constants[11]]).append(this.type.getName()).append(strings[constants[12]])));
            final StringBuilder sb = new StringBuilder();
            final String s5;
            if (this.attempts == 0) {
                s5 = strings[constants[13]];
                "".length();
                if (null != null) {
                    return;
                }
            }
            else if (this.attempts == constants[0]) {
                s5 = strings[constants[14]];
                "".length();
                if (((0x77 ^ 0x5a ^ (0x41 ^ 0x7f)) & (184 + 91 - 172 + 105 ^ 95 + 101 - 69 + 68
                        ^ -StringUnshifter.unshiftOffset127Alt("", (byte) 60, 65).length()))
                        >= (84 + 90 - 144 + 154 ^ 47 + 173 - 50 + 18)) {
                    return;
                }
            }
            else {
                s5 = String.valueOf(new StringBuilder().append(strings[constants[15]]).append(formatDecimal).append(strings[constants[16]]));
            }
            MessageLogger2.logTagged(String.valueOf(sb.append(s5).append(strings[constants[17]]).append(s2).append(strings[constants[18]])));
        }
        // The broadcast line is built as fixed start, state-dependent prefix, display prefix,
        // separator, display suffix, separator and formatted count, followed by a state-dependent
        // ending.
        StringBuilder builder = new StringBuilder().append(strings[constants[19]]);
        String prefix;
        if (currentState == AuthState.ALTERNATE) {
            prefix = strings[constants[20]];
            "".length();
            if ((0x69 ^ 0x17 ^ (0x59 ^ 0x23))
                    < StringDecoder22.decodeWideAlt("", (byte) 60, 70).length()) {
                return;
            }
        } else {
            prefix = strings[constants[21]];
        }
        StringBuilder message = builder.append(prefix).append(this.type.displayPrefix).append(strings[constants[22]]).append(this.type.displaySuffix)
                .append(strings[constants[23]]).append(formatDecimal);
        String suffix;
        if (currentState == AuthState.ALTERNATE) {
            suffix = strings[constants[24]];
            "".length();
            if (StringDecryptorAlt.decryptShift949Alt("", (byte) 60, 69).length()
                    < -StringDecoder6.unshiftBy127("", (byte) 60, 67).length()) {
                return;
            }
        } else {
            suffix = strings[constants[25]];
        }
        this.broadcastToOps(String.valueOf(message.append(suffix)));
    }

    static void initConstants() {
        // Sized 98 to cover every index used in this class, the largest being 97; each entry is
        // either fixed integer arithmetic or the length of a helper-decoded string.
        constants = new int[98];
        constants[0] = StringDecoder13.decodeIndexed949Alt("", (byte) 37, 68).length();
        constants[1] = (0x77 ^ 0x64) & ~(0x4c ^ 0x5f);
        constants[2] = StringDecoderB.decodeLowAlt("", (byte) 37, 69).length();
        constants[3] = StringDecoder10.decodeOffset127("", (byte) 37, 65).length();
        constants[4] = 0x64 ^ 0x4e ^ (0x2c ^ 2);
        constants[5] = 125 + 126 - 140 + 17 ^ 18 + 114 - 45 + 46;
        constants[6] = 0x6d ^ 0x6b;
        constants[7] = 0xb2 ^ 0xb5;
        constants[8] = 60 + 139 - 68 + 54 ^ 165 + 8 - 129 + 133;
        constants[9] = 0x78 ^ 0x71;
        constants[10] = 0xf6 ^ 0xa9 ^ (0xd9 ^ 0x8c);
        constants[11] = 0x3b ^ 0x4f ^ 2 + 12 - -15 + 98;
        constants[12] = 0x92 ^ 0xb0 ^ (0x81 ^ 0xaf);
        constants[13] = 0x69 ^ 0x64;
        constants[14] = 126 + 105 - 163 + 98 ^ 21 + 74 - 18 + 91;
        constants[15] = 0x27 ^ 0x28;
        constants[16] = 0x4b ^ 0x5b;
        constants[17] = 0xe3 ^ 0x83 ^ (0x65 ^ 0x14);
        constants[18] = 0x43 ^ 0x17 ^ (0x6f ^ 0x29);
        constants[19] = 0x58 ^ 0x4b;
        constants[20] = 0xa7 ^ 0xb3;
        constants[21] = 0x57 ^ 0x42;
        constants[22] = 0xfe ^ 0xb0 ^ (0xce ^ 0x96);
        constants[23] = 0xc ^ 0x1b;
        constants[24] = 0x52 ^ 0x63 ^ (6 ^ 0x2f);
        constants[25] = 0xb7 ^ 0xae;
        constants[26] = 0xb7 ^ 0xad;
        constants[27] = 0xda ^ 0xc1;
        constants[28] = 0xa5 ^ 0xac ^ (0x2f ^ 0x3a);
        constants[29] = 5 ^ 0x18;
        constants[30] = 103 + 110 - 209 + 162 ^ 2 + 100 - 23 + 105;
        constants[31] = 0x47 ^ 0x58;
        constants[32] = 61 + 127 - 121 + 78 ^ 121 + 100 - 123 + 79;
        constants[33] = 0xbb ^ 0x9a;
        constants[34] = 0x89 ^ 0xab;
        constants[35] = 0xa1 ^ 0x82;
        constants[36] = 0x1c ^ 0x76 ^ (0x50 ^ 0x1e);
        constants[37] = 0x6d ^ 0x48;
        constants[38] = 0x37 ^ 0x11;
        constants[39] = 120 + 94 - 203 + 220 ^ 15 + 161 - 126 + 142;
        constants[40] = 9 ^ 0x37 ^ (0x1a ^ 0xc);
        constants[41] = 2 + 110 - 107 + 133 ^ 21 + 68 - 42 + 116;
        constants[42] = 0x5a ^ 0x19 ^ (0x36 ^ 0x5f);
        constants[43] = 0x8f ^ 0xa4;
        constants[44] = 0xb2 ^ 0x92 ^ (3 ^ 0xf);
        constants[45] = 0x8e ^ 0xa3;
        constants[46] = 14 + 82 - 68 + 160 ^ 120 + 26 - 32 + 32;
        constants[47] = 60 + 140 - 57 + 2 ^ 95 + 124 - 130 + 101;
        constants[48] = 46 + 130 - 172 + 152 ^ 11 + 26 - -47 + 88;
        constants[49] = 0x71 ^ 0x40;
        constants[50] = 0x40 ^ 0x72;
        constants[51] = 0x87 ^ 0xb4;
        constants[52] = 173 + 161 - 163 + 10 ^ 75 + 37 - 26 + 43;
        constants[53] = 0xac ^ 0x99;
        constants[54] = 0x40 ^ 0x76;
        constants[55] = 103 + 44 - 137 + 164 ^ 105 + 109 - 101 + 40;
        constants[56] = 0xfa ^ 0xbc ^ (0xc8 ^ 0xb6);
        constants[57] = 0x11 ^ 0x28;
        constants[58] = 0xb3 ^ 0x85 ^ (0x28 ^ 0x24);
        constants[59] = 0x70 ^ 0x4b;
        constants[60] = 0x40 ^ 0x5c ^ (0x2d ^ 0xd);
        constants[61] = 0x59 ^ 0x64;
        constants[62] = 116 + 95 - 73 + 33 ^ 84 + 86 - 26 + 5;
        constants[63] = 0x88 ^ 0xb7;
        constants[64] = 0xd0 ^ 0x90;
        constants[65] = 0xe0 ^ 0xa1;
        constants[66] = 0xff ^ 0x8a ^ (0x11 ^ 0x26);
        constants[67] = 0x48 ^ 0x57 ^ (0x12 ^ 0x4e);
        constants[68] = 0xd5 ^ 0x8e ^ (0x90 ^ 0x8f);
        constants[69] = 0xd1 ^ 0x94;
        constants[70] = 0x43 ^ 5;
        constants[71] = 0xd1 ^ 0xb0 ^ (0xa ^ 0x2c);
        constants[72] = 0x52 ^ 0x1a;
        constants[73] = 0x42 ^ 0x61 ^ (0x1d ^ 0x77);
        constants[74] = 0xc2 ^ 0x88;
        constants[75] = 0xdb ^ 0x9c ^ (0x12 ^ 0x1e);
        constants[76] = 199 + 112 - 147 + 50 ^ 97 + 75 - 66 + 48;
        constants[77] = 62 + 39 - 98 + 248 ^ 123 + 115 - 234 + 178;
        constants[78] = 0xb ^ 0x59 ^ (0x4a ^ 0x56);
        constants[79] = 22 + 86 - 20 + 127 ^ 50 + 44 - 90 + 148;
        constants[80] = 193 + 169 - 138 + 19 ^ 119 + 63 - 81 + 62;
        constants[81] = 0x7d ^ 0x4c ^ (0x50 ^ 0x30);
        constants[82] = 0x54 ^ 0x23 ^ (0x8d ^ 0xa8);
        constants[83] = 0xf9 ^ 0xaa;
        constants[84] = 0x44 ^ 0x10;
        constants[85] = 0xd6 ^ 0x97 ^ (0x3a ^ 0x2e);
        constants[86] = 0x1d ^ 0x4b;
        constants[87] = 0xd4 ^ 0xb1 ^ (0x85 ^ 0xb7);
        constants[88] = 0x3f ^ 0x67;
        constants[89] = 0x41 ^ 0x18;
        constants[90] = 0xd9 ^ 0xb0;
        constants[91] = 81 + 139 - 57 + 73 ^ 103 + 11 - 87 + 128;
        constants[92] = 0xce ^ 0xa8;
        constants[93] = 0x5a ^ 0x3c ^ (0xb1 ^ 0xa4);
        constants[94] = 0x29 ^ 0x6a ^ (0xba ^ 0x91);
        constants[95] = 0x3d ^ 0x51;
        constants[96] = 0x17 ^ 0x78;
        // A negative length; decryptClassKey starts its write index here and increments before
        // each write, so the first character lands at constants[97] plus 1.
        constants[97] = -StringDecryptor9.decryptShift1212Copy("", (byte) 37, 71).length();
    }

    /**
     * Sends one action-bar message to every player on the shared server who passes
     * canReceiveProgress, and does nothing when the feature flag is off.
     */
    private void broadcastToOps(final String s) {
        if (FeatureFlags.IMPORT_NOTIFICATIONS.isEnabled()) {
            SharedServerRegistry.getSharedServer().getPlayers().stream()
                    .filter(LoginSession5::canReceiveProgress).forEach(player -> sendProgress(s, player));
        }
    }

    /**
     * The same folder hasPluginFiles checks and onPluginStart archives: a sibling of this plugin's
     * data folder named by the type's folderName.
     */
    protected File getDataFile() {
        return new File(this.plugin.getDataFolder().getParentFile(), this.type.folderName);
    }

    /**
     * Stores the plugin and type and always adds this instance to the shared set. Only
     * non-database types whose source is present start out loaded, so database converters are
     * never counted as loaded at construction.
     */
    public LoginSession5(final nLoginBukkit bukkit, final PluginConstants type) {
        this.plugin = bukkit;
        this.type = type;
        if (type != PluginConstants.REMOTE_DATABASE && type != PluginConstants.DATABASE
                && this.hasPluginFiles(bukkit.getDataFolder().getParentFile())) {
            this.loaded = (constants[0] != 0);
        }
        instances.add(this);
        "".length();
    }

    /**
     * Timer callback from handleJoin; it stays silent until initialized is set and userId is
     * non-zero, so the ratio never has a zero total.
     */
    private void broadcastProgress(final AuthState state) {
        if (initialized && this.userId != 0) {
            StringBuilder builder = new StringBuilder().append(strings[constants[77]]);
            String s;
            if (state == AuthState.ALTERNATE) {
                s = strings[constants[78]];
                "".length();
                if (-(0x9b ^ 0x9e) >= 0) {
                    return;
                }
            } else {
                s = strings[constants[79]];
            }
            // The line holds the display prefix and suffix, a percentage of attempts over userId
            // formatted with constants[2], a bar built from the same pair with constants[25], and
            // the raw count.
            this.broadcastToOps(String.valueOf(builder.append(s).append(this.type.displayPrefix).append(strings[constants[80]]).append(this.type.displaySuffix).append(strings[constants[81]])
                    .append(ProgressBarFormatter.formatPercent(ProgressBarFormatter.percentage(this.attempts, this.userId), constants[2])).append(strings[constants[82]])
                    .append(ProgressBarFormatter.barWithFill(this.attempts, this.userId, constants[25])).append(strings[constants[83]])
                    .append(ProgressBarFormatter.formatDecimal(this.attempts)).append(strings[constants[84]])));
        }
    }

    /**
     * Filter used by registerAll; it gives the same result as hasLoaded.
     */
    private static boolean isLoaded(final LoginSession5 session) {
        return session.loaded;
    }

    // Decrypts a string table entry; the key also depends on the calling class name.
    public static String decryptClassKey(String encoded, String salt, long seed) {
        try {
            // Reads the class of the frame at index constants[2], so the key depends on which
            // class makes the call; calling from another class yields different output. The line
            // number read is discarded.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalSeed = seed;
            long keySeed = seed;
            // The encoded length modulo constants[5] is mixed into the XOR seed below.
            int remainder = encoded.length() % constants[5];
            String classKey;
            // A null class name falls back to an empty string, whose hash code is 0.
            if (className != null) {
                classKey = className;
                "".length();
                if (((69 + 26 - -76 + 70 ^ 81 + 27 - -24 + 34) & (0xef ^ 0x9a ^ (0x89 ^ 0xab)
                        ^ -StringDecoder7.decodeShift1212("", (byte) 15, 71).length())) != 0) {
                    return null;
                }
            } else {
                classKey = "";
            }
            // Addition binds tighter than XOR, so this is keySeed ^ (remainder + hash); remainder
            // 3 and hash 10 give keySeed ^ 13.
            seed = keySeed ^ remainder + classKey.hashCode();
            char[] decoded = new char[encoded.length()];
            int index = constants[97];
            char[] chars = encoded.toCharArray();
            int count = chars.length;
            int position = constants[1];
            while (position < count) {
                char c = chars[position];
                index++;
                // Each character is XORed with its running index and the mixed seed, and the cast
                // keeps the low 16 bits.
                decoded[index] = (char) (int) (c ^ index ^ seed);
                position++;
                "".length();
                if (-StringDecoder5.decodeOffset127("", (byte) 15, 65).length()
                        > -StringDecoder13.decodeIndexed949Alt("", (byte) 15, 68).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[0]] = (byte) constants[68];
            digestBytes[constants[2]] = (byte) constants[53];
            new String(digestBytes, charset);
            String decodedText = new String(decoded);
            digestBytes[constants[1]] = (byte) constants[77];
            String digestName = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[constants[3]];
            algorithmBytes[constants[2]] = (byte) constants[83];
            algorithmBytes[constants[1]] = (byte) constants[68];
            algorithmBytes[constants[0]] = (byte) constants[69];
            String algorithm = new String(algorithmBytes, charset);
            // The key uses the unmixed seed's decimal text plus the salt, and the digest is cut to
            // constants[8] bytes by Arrays.copyOf; the class name therefore affects only the XOR
            // layer.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(salt)).getBytes(charset)), constants[8]),
                    algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], key);
            // The XOR output is treated as Base64 text, decoded, decrypted and read as UTF-8; any
            // exception prints a stack trace and returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
