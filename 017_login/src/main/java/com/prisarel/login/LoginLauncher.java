/*
 * Starts the login system on a Bukkit plugin and keeps its lookup tables in static fields of
 * LoginBootstrap2. The static initializer fills an index table and string tables when the class
 * loads. Then start logs a startup message, schedules a recurring auth check and asks each online
 * player to log in. It also enables session and chat handling and reports three metrics charts.
 * Every array read here is addressed through the index table, so that table must be filled before
 * any string step or start runs.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.Timer;

import org.bukkit.entity.Player;

public class LoginLauncher {
    private static String[] texts;
    public static boolean enabled;

    private static String[] names;
    private static int[] indices;

    static {
        // The index table is filled first because the string steps, such as initTexts, address
        // every array through it.
        LoginBootstrap2.initIndexes();
        LoginBootstrap2.initEncodedStrings();
        LoginBootstrap2.initDecodedStrings();
    }

    public static boolean isEnabled() {
        return LoginBootstrap2.enabled;
    }

    /**
     * Fills a new texts array, sized by an index entry, with four strings. Each string is built
     * from two consecutive entries of names and a fixed long key, using either the class-keyed or
     * the payload decryptor. Since every entry is read from names, initFileNames must have split
     * the parts out first.
     */
    private static void initTexts() {
        LoginBootstrap2.texts = new String[LoginBootstrap2.indices[4]];
        LoginBootstrap2.texts[LoginBootstrap2.indices[0]] = LoginBootstrap2.decryptClassKeyed(LoginBootstrap2.names[LoginBootstrap2.indices[0]], LoginBootstrap2.names[LoginBootstrap2.indices[1]], 1977318899898098331L);
        LoginBootstrap2.texts[LoginBootstrap2.indices[1]] = LoginBootstrap2.decryptAesPayload(LoginBootstrap2.names[LoginBootstrap2.indices[2]], LoginBootstrap2.names[LoginBootstrap2.indices[3]], 6989125086438569364L);
        LoginBootstrap2.texts[LoginBootstrap2.indices[2]] = LoginBootstrap2.decryptAesPayload(LoginBootstrap2.names[LoginBootstrap2.indices[4]], LoginBootstrap2.names[LoginBootstrap2.indices[5]], -358870610234202394L);
        LoginBootstrap2.texts[LoginBootstrap2.indices[3]] = LoginBootstrap2.decryptClassKeyed(LoginBootstrap2.names[LoginBootstrap2.indices[6]], LoginBootstrap2.names[LoginBootstrap2.indices[7]], 3231779308019032546L);
        // Dropping the parts after use means this step can run only once; a second call would
        // dereference a null names array.
        LoginBootstrap2.names = null;
    }

    /**
     * Needs texts filled beforehand: the first entry is the startup log message, and the next
     * three are the metric chart names.
     */
    public static void start(nLoginBukkit plugin) {
        MessageLogger2.logIfEnabled(LoginBootstrap2.texts[LoginBootstrap2.indices[0]]);

        // The AuthCheckTask runs on the Timer's own thread immediately, then every 60 * 1000 ms
        // (one minute) for as long as the timer lives.
        new Timer()
                .scheduleAtFixedRate(new AuthCheckTask(plugin), 0, 60 * 1000);

        // Players already online when the plugin starts also get a login request, with each entry
        // cast to Player.
        OnlinePlayerProvider.getPlayers().forEach(player -> LoginBootstrap2.loginPlayer(plugin, (Player) player));
        LoginSession5.registerAll(plugin);
        ChatEventRegistrar.enable(plugin);

        // Each chart is paired with its value: the build number as text, the configured prefix,
        // and the platform enum name in lower case.
        plugin.getMetrics()
                .addChart(LoginBootstrap2.texts[LoginBootstrap2.indices[1]], String.valueOf(BuildInfo.getBuild()))
                .addChart(LoginBootstrap2.texts[LoginBootstrap2.indices[2]], LoginHelper.getPrefix())
                .addChart(LoginBootstrap2.texts[LoginBootstrap2.indices[3]], NLoginLoader.getPlatform().name().toLowerCase());
        "".length();
    }

    private static void loginPlayer(nLoginBukkit plugin, Player player) {
        plugin.getLoginManagement().requestLogin(player);
    }

    // The encoded string parts are taken from this class's source file name
    private static void initFileNames() {
        // Reads the file name of a stack frame chosen by an index entry; a frame without file
        // information yields null, and the string calls below then throw.
        String className = new Exception().getStackTrace()[LoginBootstrap2.indices[0]].getFileName();
        // The parts begin after the first occurrence of one delimiter, skipping indices[1]
        // characters, and end before the last occurrence of another; the result is split on a
        // third. A name lacking the end delimiter makes substring throw.
        LoginBootstrap2.names = className.substring(className.indexOf(StringDecrypter2.decodeShift949A("\u0499", (byte)65, 69)) + LoginBootstrap2.indices[1], className.lastIndexOf(StringDecryptor9.decryptShift949("\u04b1", (byte)65, 68))).split(StringDecrypter2.decodeShift949B("\u04ab", (byte)65, 68));
    }

    /**
     * Builds the 29-entry table that the other steps use for array sizes and positions. Entries
     * come from constant bit expressions and from lengths of short decoded strings.
     */
    private static void initIndexes() {
        LoginBootstrap2.indices = new int[29];
        LoginBootstrap2.indices[0] = (0x97 ^ 0x88) & ~(0xaa ^ 0xb5);
        LoginBootstrap2.indices[1] = StringDecryptor9.decryptShiftAlt("\u03d5", (byte) 29, 69).length();
        LoginBootstrap2.indices[2] = CharShiftDecoder.decode("\u009f\u00a0", (byte) 29, 67).length();
        LoginBootstrap2.indices[3] = OffsetStringDecoder.decode("\u04dc\u04dd\u04de", (byte) 29, 70).length();
        LoginBootstrap2.indices[4] = 0x25 ^ 0x21;
        LoginBootstrap2.indices[5] = 0x91 ^ 0x94;
        LoginBootstrap2.indices[6] = 0x95 ^ 0x93;
        LoginBootstrap2.indices[7] = 0x2a ^ 0x2d;
        LoginBootstrap2.indices[8] = 0x55 ^ 0x5d;
        LoginBootstrap2.indices[9] = 0xc7 ^ 0xae;
        LoginBootstrap2.indices[10] = 73 + 160 - 96 + 64 ^ 70 + 67 - 110 + 163;
        LoginBootstrap2.indices[11] = 0xea ^ 0xaf ^ (0x33 ^ 0x10);
        LoginBootstrap2.indices[12] = 0xa2 ^ 0xa4 ^ (0x66 ^ 0x24);
        LoginBootstrap2.indices[13] = 0xc3 ^ 0xad ^ (0xf2 ^ 0xa9);
        LoginBootstrap2.indices[14] = 0x6c ^ 0x1f;
        LoginBootstrap2.indices[15] = 0x16 ^ 0x7e;
        LoginBootstrap2.indices[16] = 0xd1 ^ 0x9c;
        LoginBootstrap2.indices[17] = 0x6a ^ 6;
        LoginBootstrap2.indices[18] = 2 + 34 - -26 + 153 ^ 13 + 120 - 61 + 77;
        LoginBootstrap2.indices[19] = 0x5a ^ 0x63 ^ (0xd5 ^ 0x83);
        LoginBootstrap2.indices[20] = 3 + 149 - -7 + 26 ^ 117 + 46 - 158 + 134;
        LoginBootstrap2.indices[21] = 0x22 ^ 0x1b;
        LoginBootstrap2.indices[22] = 0xac ^ 0xc7 ^ (0xe6 ^ 0xba);
        // The only entry formed by negating a length, so it is zero or negative.
        LoginBootstrap2.indices[23] = -KeyedStringDecoder.decode("\u009f", (byte) 29, 67)
                .length();
        LoginBootstrap2.indices[24] = 0x6d ^ 0x51;
        LoginBootstrap2.indices[25] = 0xa3 ^ 0x85 ^ (0xee ^ 0xc2);
        LoginBootstrap2.indices[26] = 0xff ^ 0x8e ^ (0x4b ^ 0x33);
        LoginBootstrap2.indices[27] = 7 ^ 0x54;
        LoginBootstrap2.indices[28] = 6 ^ 0x27 ^ (0xfb ^ 0x9f);
    }
}
