/*
 * Adapts a BungeeCord plugin to the PluginBridge6 contract by handing lifecycle calls, services
 * and registrations to a PluginCore built in the constructor. Scheduling requests are wrapped in
 * TaskWrapper objects that schedule themselves against this plugin. The class keeps an enabled
 * flag that onLoad sets and onDisable and shutdownPlugin reset. Class loading first builds an
 * integer table, then name pieces taken from the current source file name, then four messages
 * decrypted from those pieces, which toString joins with the name and version.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Plugin;

public abstract class LoginPlugin7 extends Plugin implements PluginBridge6<Plugin> {

    final PluginCore core;
    final LoginPluginBridge pluginLoader;

    private boolean loaded;
    /**
     * The same expression is reassigned in onLoad. onDisable and shutdownPlugin assign the
     * constants[1] comparison instead, and isEnabled reports whichever value was written last.
     */
    boolean enabled = constants[0] != 0;

    public LoginPlugin7(String name) {
        this(name, null);
    }

    /**
     * The bridge is built before the core, and the core gets this instance while it is still being
     * constructed. Because initialize runs inside this constructor, a subclass's field
     * initializers have not run yet when it executes.
     */
    public LoginPlugin7(String name, Supplier<? extends PluginDelegate> factory) {
        pluginLoader = new LoginPluginBridge(this);
        core = new PluginCore(name, factory, this);
        core.initialize();
    }

    @Override
    public CancellableTask4 runTask(boolean async, Runnable task) {
        // Each overload wraps the task and lets TaskWrapper schedule it with this plugin as owner.
        // The delayed and repeating forms also pass their timer values and the unit.
        return new TaskWrapper(task).schedule(this);
    }

    @Override
    public CancellableTask4 runTask(boolean async, Consumer<CancellableTask4> task) {
        return new TaskWrapper(task).schedule(this);
    }

    @Override
    public CancellableTask4 runTaskLater(boolean async, Runnable task, long timer, TimeUnit unit) {
        return new TaskWrapper(task).schedule(this, timer, unit);
    }

    @Override
    public CancellableTask4 runTaskLater(boolean async, Consumer<CancellableTask4> task, long timer, TimeUnit unit) {
        return new TaskWrapper(task).schedule(this, timer, unit);
    }

    @Override
    public CancellableTask4 runTaskTimer(boolean async, Runnable task, long timer, long timer2, TimeUnit unit) {
        return new TaskWrapper(task).schedule(this, timer, timer2, unit);
    }

    @Override
    public CancellableTask4 runTaskTimer(boolean async, Consumer<CancellableTask4> task, long timer, long timer2, TimeUnit unit) {
        return new TaskWrapper(task).schedule(this, timer, timer2, unit);
    }

    @Override
    public synchronized void registerCommands(final AbstractCommand<?> node, final AbstractCommand<?>... cmds) {
        core.registerCommands(node, cmds);
    }

    @Override
    public synchronized void registerListeners(final Listener2 parent, final Listener2... listener) {
        core.registerListeners(parent, listener);
    }

    static String[] splitNames;

    static void initSplitNames() {
        // A fresh exception's stack frame at index constants[1] supplies a source file name. The
        // text between the first decoded marker (shifted by constants[0]) and the last decoded
        // marker is split on a third decoded separator.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        int start = fileName.indexOf(StringDecoder21.decodeShiftedLowAlt("", (byte) 13, 65)) + constants[0];
        int end = fileName.lastIndexOf(StringDecoder21.decodeShiftedHigh("", (byte) 13, 70));
        String substring = fileName.substring(start, end);
        splitNames = substring.split(CharShiftCipher.unshiftBytes127("", (byte) 13, 67));
    }

    // Lookup table used by the string decryption below
    static int[] constants;
    /**
     * Every slot comes from fixed arithmetic or a decoder result length. Code below uses the slots
     * as array indices, sizes, offsets and byte values, so the table must be complete before
     * anything reads it.
     */
    static void initConstants() {
        constants = new int[29];
        constants[0] = StringDecoder4.decodeOffset949Block("", (byte) 91, 68).length();
        constants[1] = (0xd ^ 0x47) & ~(0x42 ^ 8);
        constants[2] = StringDecoder9.decodeOffsetSmall("", (byte) 91, 65).length();
        constants[3] = StringDecoder19.shiftBack1212Alt("", (byte) 91, 71).length();
        constants[4] = 0x75 ^ 0x5e ^ (0x4d ^ 0x62);
        constants[5] = 0xfb ^ 0x83 ^ (0x4a ^ 0x37);
        constants[6] = 44 + 7 - -70 + 65 ^ 166 + 103 - 237 + 156;
        constants[7] = 57 + 113 - 166 + 174 ^ 88 + 57 - 139 + 175;
        constants[8] = 0x2a ^ 0x79 ^ (0xdf ^ 0x84);
        constants[9] = 125 + 93 - 76 + 100 ^ 80 + 36 - 45 + 84;
        constants[10] = 100 + 94 - -43 + 14 ^ 65 + 5 - -25 + 45;
        constants[11] = 0x79 ^ 0x5b ^ (0x5a ^ 0x1e);
        constants[12] = 0x31 ^ 0x38 ^ (0xf8 ^ 0xb5);
        constants[13] = 0xb3 ^ 0x86;
        constants[14] = 0xb7 ^ 0xc4;
        constants[15] = 226 + 17 - 38 + 24 ^ 10 + 107 - 58 + 82;
        constants[16] = 0xec ^ 0x95 ^ (0x9c ^ 0xa8);
        constants[17] = 0x5e ^ 0x32;
        constants[18] = 0x70 ^ 0x4c ^ (0x19 ^ 0x67);
        constants[19] = 0x37 ^ 0x58;
        constants[20] = 0x64 ^ 0x56;
        constants[21] = 0xc4 ^ 0xc1 ^ (0xb8 ^ 0x84);
        constants[22] = 0x4f ^ 0x78;
        constants[23] = -StringDecoder11.decodeOffset949Alt("", (byte) 91, 69).length();
        constants[24] = 0x4f ^ 0x73;
        constants[25] = 0x4c ^ 0x46;
        constants[26] = 114 + 38 - 68 + 56 ^ 117 + 32 - 41 + 25;
        constants[27] = 0x3e ^ 0x68 ^ (0x75 ^ 0x70);
        constants[28] = 0xec ^ 0xa9;
    }

    static String[] messages;
    static {
        // The order matters: initSplitNames and initMessages index constants, and initMessages
        // reads the splitNames pieces.
        initConstants();
        initSplitNames();
        initMessages();
    }
    static void initMessages() {
        // Consecutive pieces of splitNames go in pairs as data and pepper, each with its own seed,
        // to one of two decryptors. A failed decryption leaves null in its slot.
        messages = new String[constants[4]];
        messages[constants[1]] = decryptString(splitNames[constants[1]], splitNames[constants[0]], -4970166564350171455L);
        messages[constants[0]] = decryptSeeded(splitNames[constants[2]], splitNames[constants[3]], 908471911443586679L);
        messages[constants[2]] = decryptSeeded(splitNames[constants[4]], splitNames[constants[5]], -2724553392479387532L);
        messages[constants[3]] = decryptString(splitNames[constants[6]], splitNames[constants[7]], -5130764837470764108L);
        // Releasing the pieces means initMessages works only once; a second call would throw
        // NullPointerException on the null array.
        splitNames = null;
    }

    protected void disablePlugin() {
        // The four lifecycle hooks do the same thing: forward to the core's delegate, or do
        // nothing when the core has none.
        PluginDelegate delegate = core.getDelegate();
        if (delegate != null) {
            delegate.disablePlugin();
        }
    }

    protected void enablePlugin() {
        PluginDelegate delegate = core.getDelegate();
        if (delegate != null) {
            delegate.enablePlugin();
        }
    }

    protected void loadPlugin() {
        PluginDelegate delegate = core.getDelegate();
        if (delegate != null) {
            delegate.loadPlugin();
        }
    }

    protected void preloadPlugin() {
        PluginDelegate delegate = core.getDelegate();
        if (delegate != null) {
            delegate.preloadPlugin();
        }
    }

    public void onLoad() {
        // The flag is set before core.load so that code run during loading sees the new value
        // through isEnabled.
        enabled = constants[0] != 0;
        core.load();
    }

    public void onEnable() {
        core.enable();
    }

    @Override
    public void onDisable() {
        core.disable();
        // After the core disables, BungeeCord's scheduler cancels every task still registered to
        // this plugin, including the ones from the runTask methods.
        getProxy().getScheduler().cancel(this);
        enabled = constants[1] != 0;
    }

    @Override
    public SecureLoginStore getManagement() {
        return core.getManagement();
    }

    @Override
    public SoftwareType getSoftware() {
        return SoftwareType.BUNGEE;
    }

    @Override
    public NativePlugin getNplugin() {
        return core.getNplugin();
    }

    @Override
    public Plugin original() {
        return this;
    }

    @Override
    public String getName() {
        return core.name;
    }

    @Override
    public String getVersion() {
        return getDescription().getVersion();
    }

    @Override
    public void sendMessage(String message) {
        getProxy().getLogger().info(message);
    }

    @Override
    public <T> T getAbstractCore() {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment rather than here.
        return (T) core.getDelegate();
    }

    @Override
    public PluginLoader getIPluginLoader() {
        return pluginLoader;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Metrics getMetrics() {
        return core.getMetrics();
    }

    @Override
    public DependencyManager getDependencyManager() {
        return core.getDependencyManager();
    }

    @Override
    public EncryptedFileConfig getNConfig() {
        return core.getConfig();
    }

    @Override
    public File getCoreFolder() {
        return core.getCoreFolder();
    }

    @Override
    public LoginPlugin8 getSharedServer() {
        return core.getSharedServer();
    }

    @Override
    public void shutdownPlugin() {
        // The flag changes before ConstantHolder3.unloadPlugin, so isEnabled already reports the
        // new value while unloading runs.
        enabled = constants[1] != 0;
        ConstantHolder3.unloadPlugin(this);
    }

    @Override
    public String toString() {
        // When the core has no native plugin, messages[constants[0]] follows the version.
        // Otherwise the label is placed between messages[constants[2]] and messages[constants[3]].
        // Any slot left null by a failed decryption appears as the text "null".
        return core.name + messages[constants[1]] + getVersion() + (core.getNplugin() == null ?
                messages[constants[0]] :
                (messages[constants[2]] + core.getNplugin().getLabel() + messages[constants[3]]));
    }

    /**
     * Decrypts one of the encrypted strings of this class; the key depends on the calling class.
     */
    public static String decryptSeeded(String data, String pepper, long seed) {
        try {
            // The stack frame at index constants[2] names the calling class. Its hash plus data
            // length modulo constants[5] is XORed into seed, so identical data yields different
            // text depending on which class calls.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            String className = caller.getClassName();
            // The key digest below uses the seed before mixing, so the untouched value is kept
            // here.
            long saveSeed = seed;
            int pass = data.length() % constants[5];

            String owner = className != null ? className : "";
            seed ^= pass + owner.hashCode();

            char[] wordChars = data.toCharArray();
            char[] textChars = new char[wordChars.length];
            // The index is incremented before each write, so it must start one below the first
            // array slot. Each char is XORed with its position and, through the char cast, with
            // the low 16 bits of the mixed seed.
            int index = constants[23];
            for (char ch : wordChars) {
                index++;
                textChars[index] = (char) (ch ^ index ^ seed);
            }

            Charset charset = StandardCharsets.UTF_8;
            // Both algorithm names are assembled from table bytes into three-byte arrays and read
            // as UTF-8.
            byte[] digestName = new byte[constants[3]];
            digestName[constants[0]] = (byte) constants[12];
            digestName[constants[2]] = (byte) constants[13];
            String text = new String(textChars);
            digestName[constants[1]] = (byte) constants[16];
            String alg = new String(digestName, charset);
            byte[] cipherName = new byte[constants[3]];
            cipherName[constants[2]] = (byte) constants[27];
            cipherName[constants[1]] = (byte) constants[12];
            cipherName[constants[0]] = (byte) constants[28];
            String secret = new String(cipherName, charset);

            MessageDigest md = MessageDigest.getInstance(alg);
            // The key is the digest of the original seed's decimal text followed by pepper.
            // Arrays.copyOf cuts it to constants[8] bytes, or pads it with zero bytes if the
            // digest is shorter.
            byte[] key = md.digest((saveSeed + pepper).getBytes(charset));

            SecretKeySpec kc = new SecretKeySpec(Arrays.copyOf(key, constants[8]), secret);
            Cipher cipher = Cipher.getInstance(secret);
            cipher.init(constants[2], kc);
            // The unmasked text must be Base64. Any failure, such as bad Base64, an unknown
            // algorithm or a padding error, is printed and turns into a null return.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts one of the encrypted strings of this class; the payload is wrapped by a marker
     * character in front and an offset at the end.
     */
    public static String decryptString(String data, String pepper, long seed) {
        try {
            // This variant ignores the caller and keeps the full digest as the key. The cipher
            // name takes constants[8] bytes, written in scattered order.
            byte[] cipherName = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[constants[5]] = (byte) constants[9];
            cipherName[constants[3]] = (byte) constants[10];
            byte[] digestName = new byte[constants[3]];
            cipherName[constants[4]] = (byte) constants[11];
            digestName[constants[0]] = (byte) constants[12];
            digestName[constants[2]] = (byte) constants[13];
            cipherName[constants[6]] = (byte) constants[14];
            cipherName[constants[7]] = (byte) constants[15];
            digestName[constants[1]] = (byte) constants[16];
            String alg = new String(digestName, charset);
            cipherName[constants[0]] = (byte) constants[17];
            cipherName[constants[1]] = (byte) constants[18];
            cipherName[constants[2]] = (byte) constants[19];
            String secret = new String(cipherName, charset);

            MessageDigest md = MessageDigest.getInstance(alg);
            byte[] key = md.digest((seed + pepper).getBytes(charset));

            SecretKeySpec kc = new SecretKeySpec(key, secret);
            Cipher cipher = Cipher.getInstance(secret);
            cipher.init(constants[2], kc);
            String first = data;
            int firstcl = first.length();
            char[] digits = new char[constants[2]];
            digits[constants[1]] = (char) constants[20];
            digits[constants[0]] = (char) constants[21];
            String code = new String(digits);
            int chars = constants[22];
            int coded;
            // The marker is checked at position firstcl + firstcl * constants[23] against a
            // character computed from the table. The result picks the width of the numeric suffix:
            // lin when coded is nonzero, otherwise st.
            if (first.charAt(firstcl + firstcl * constants[23])
                    == (char) (constants[24] / (Integer.parseInt(code) + constants[0]) * constants[25] + constants[26]) + chars) {
                coded = constants[0];
            } else coded = constants[1];
            int lin = constants[2], st = lin - constants[0];
            // The trailing digits are read as a start offset, and everything before that offset is
            // discarded. For example, with a two-digit suffix "12", the first 12 characters are
            // dropped. A non-numeric suffix throws NumberFormatException, which is caught and
            // turns into a null return.
            int schr = Integer.parseInt(first.substring(firstcl - ((coded != 0) ? lin : st)));
            first = first.substring(schr);
            // The Base64 payload lies between index constants[0] and the suffix. The suffix is
            // still on the shortened string, so the same width is removed again.
            String ps = first.substring(constants[0], first.length() - ((coded != 0) ? lin : st));
            byte[] decoded = ps.getBytes(charset);
            byte[] d = Base64.getDecoder().decode(decoded);
            byte[] b = cipher.doFinal(d);
            return new String(b, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
