package com.prisarel.login;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class PluginDelegate implements PluginBridge6<Object> {

    protected PluginBridge6<?> wrapped;

    @Override
    public CancellableTask4 runTask(boolean async, Runnable runnable) {
        return wrapped.runTask(async, runnable);
    }

    @Override
    public CancellableTask4 runTaskTimer(boolean async, Runnable runnable, long delay, long interval, TimeUnit unit) {
        return wrapped.runTaskTimer(async, runnable, delay, interval, unit);
    }

    @Override
    public CancellableTask4 runTaskLater(boolean async, Runnable runnable, long time, TimeUnit unit) {
        return wrapped.runTaskLater(async, runnable, time, unit);
    }

    @Override
    public void sendMessage(String msg) {
        wrapped.sendMessage(msg);
    }

    @Override
    public Object original() {
        return wrapped.original();
    }

    @Override
    public <T> T getAbstractCore() {
        return (T) this;
    }

    @Override
    public CancellableTask4 runTask(boolean async, Consumer<CancellableTask4> runnable) {
        return wrapped.runTask(async, runnable);
    }

    @Override
    public CancellableTask4 runTaskTimer(boolean async, Consumer<CancellableTask4> runnable, long delay, long interval, TimeUnit unit) {
        return wrapped.runTaskTimer(async, runnable, delay, interval, unit);
    }

    @Override
    public CancellableTask4 runTaskLater(boolean async, Consumer<CancellableTask4> runnable, long time, TimeUnit unit) {
        return wrapped.runTaskLater(async, runnable, time, unit);
    }

    @Override
    public boolean isEnabled() {
        return wrapped.isEnabled();
    }

    @Override
    public void registerCommands(AbstractCommand<?> command, AbstractCommand<?>... commands) {
        wrapped.registerCommands(command, commands);
    }

    @Override
    public void registerListeners(GenericConsumer obj, GenericConsumer... objects) {
        wrapped.registerListeners(obj, objects);
    }

    @Override
    public File getCoreFolder() {
        return wrapped.getCoreFolder();
    }

    @Override
    public Logger getLogger() {
        return wrapped.getLogger();
    }

    @Override
    public EncryptedFileConfig getNConfig() {
        return wrapped.getNConfig();
    }

    @Override
    public Metrics getMetrics() {
        return wrapped.getMetrics();
    }

    @Override
    public LoginPluginApi2 getIPluginLoader() {
        return wrapped.getIPluginLoader();
    }

    @Override
    public LoginSession4 getNplugin() {
        return wrapped.getNplugin();
    }

    @Override
    public String getName() {
        return wrapped.getName();
    }

    @Override
    public ManagementService getManagement() {
        return wrapped.getManagement();
    }

    @Override
    public File getDataFolder() {
        return wrapped.getDataFolder();
    }

    @Override
    public LoginPlugin8 getSharedServer() {
        return wrapped.getSharedServer();
    }

    @Override
    public SoftwareType getSoftware() {
        return wrapped.getSoftware();
    }

    @Override
    public void shutdownPlugin() {
        wrapped.shutdownPlugin();
    }

    public void preloadPlugin() {
    }

    public void loadPlugin() {
    }

    public void enablePlugin() {
    }

    public void disablePlugin() {
    }

    public PluginDelegate setWrapped(PluginBridge6<?> pl) {
        this.wrapped = pl;
        return this;
    }

    public PluginBridge6<?> getWrapped() {
        return wrapped;
    }

    @Override
    public DependencyManager getDependencyManager() {
        return wrapped.getDependencyManager();
    }

    public static String decryptCallerLiteral(
            String encryptedString,
            String name,
            long xor) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intTable[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long keySeed = xor;
            int lengthMod = encryptedString.length() % intTable[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                // opaque check, never taken
                if (StringDecoder7.E("", (byte) 64, 69).length()
                        > StringDecoder7.C("", (byte) 64, 67).length()) {
                    return null;
                }
            } else {
                className = "";
            }
            // the characters are keyed by the caller's class name
            xor = keySeed ^ (lengthMod + className.hashCode());
            char[] chars = new char[encryptedString.length()];
            int b = intTable[8];
            for (char c : encryptedString.toCharArray()) {
                b++;
                chars[b] = (char) (int) (c ^ b ^ xor);
                // opaque check, never taken
                if (StringDecoder7.E("", (byte) 64, 69).length()
                        >= StringDecoder7.G("", (byte) 64, 71).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // digest and cipher names are assembled byte by byte
            byte[] digestNameBytes = new byte[intTable[3]];
            digestNameBytes[intTable[1]] = (byte) intTable[9];
            digestNameBytes[intTable[2]] = (byte) intTable[10];
            new String(digestNameBytes, charset);
            String decoded = new String(chars);
            digestNameBytes[intTable[0]] = (byte) intTable[11];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[intTable[3]];
            cipherNameBytes[intTable[2]] = (byte) intTable[12];
            cipherNameBytes[intTable[0]] = (byte) intTable[9];
            cipherNameBytes[intTable[1]] = (byte) intTable[13];
            String cipherName = new String(cipherNameBytes, charset);
            SecretKeySpec keyspace = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(digestName)
                                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(name)).getBytes(charset)),
                            intTable[14]),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intTable[2], keyspace);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        String prefix = wrapped.getName() + decryptedStrings[intTable[0]] + wrapped.getVersion();
        String suffix;
        if (wrapped.getNplugin() == null) {
            suffix = decryptedStrings[intTable[1]];
            // opaque check, never taken
            if (StringDecoder7.D("", (byte) 79, 68).length() > StringDecoder7.A("", (byte) 79, 65).length()) {
                return null;
            }
        } else {
            suffix = decryptedStrings[intTable[2]] + wrapped.getNplugin().getFileHash() + decryptedStrings[intTable[3]];
        }
        return prefix + suffix;
    }

    @Override
    public String getVersion() {
        return wrapped.getVersion();
    }

    public static String decryptLiteral(
            String encryptedString,
            String name,
            long xor) {
        try {
            // cipher and digest names are assembled byte by byte
            byte[] cipherNameBytes = new byte[intTable[14]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[intTable[5]] = (byte) intTable[15];
            cipherNameBytes[intTable[3]] = (byte) intTable[16];
            byte[] digestNameBytes = new byte[intTable[3]];
            cipherNameBytes[intTable[4]] = (byte) intTable[17];
            digestNameBytes[intTable[1]] = (byte) intTable[9];
            digestNameBytes[intTable[2]] = (byte) intTable[10];
            cipherNameBytes[intTable[6]] = (byte) intTable[18];
            cipherNameBytes[intTable[7]] = (byte) intTable[19];
            new String(digestNameBytes, charset);
            digestNameBytes[intTable[0]] = (byte) intTable[11];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[intTable[1]] = (byte) intTable[20];
            cipherNameBytes[intTable[0]] = (byte) intTable[21];
            cipherNameBytes[intTable[2]] = (byte) intTable[22];
            String cipherName = new String(cipherNameBytes, charset);
            SecretKeySpec keyspace = new SecretKeySpec(
                    MessageDigest.getInstance(digestName)
                            .digest(String.valueOf(new StringBuilder().append(xor).append(name)).getBytes(charset)),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);

            cipher.init(intTable[2], keyspace);
            String encrypted = encryptedString;
            int length = encryptedString.length();
            char[] digits = new char[intTable[2]];
            digits[intTable[0]] = (char) intTable[23];
            digits[intTable[1]] = (char) intTable[24];
            String digitText = new String(digits);
            int charOffset = intTable[25];
            // a marker in the first character selects the width of the trailing offset
            int marked;
            if (encrypted.charAt(length + length * intTable[8])
                    == (char) (intTable[26] / (Integer.parseInt(digitText) + intTable[1]) * intTable[27] + intTable[28]) + charOffset) {
                marked = intTable[1];
                // opaque check, never taken
                if (StringDecoder7.F("", (byte) 46, 70).length()
                        == StringDecoder7.A("", (byte) 46, 65).length()) {
                    return null;
                }
            } else {
                marked = intTable[0];
            }
            int wideSuffix = intTable[2];
            int narrowSuffix = wideSuffix - intTable[1];
            int suffixLength;
            if (marked != 0) {
                suffixLength = wideSuffix;
                // opaque check, never taken
                if (-StringDecoder7.C("", (byte) 46, 67).length() > 0) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            int start = Integer.parseInt(encrypted.substring(length - suffixLength));
            double padding = 25.6737373474;
            encrypted = encrypted.substring(start);
            encryptedString.length();
            int trimmedLength = encrypted.length();
            int tail;
            if (marked != 0) {
                tail = wideSuffix;
                // opaque check, never taken
                if (((0x88 ^ 0xa3) & ~(0x22 ^ 9)) != 0) {
                    return null;
                }
            } else {
                tail = narrowSuffix;
            }
            byte[] payload = encrypted.substring(intTable[1], trimmedLength - tail).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static int[] intTable;
    static String[] encryptedParts;
    static String[] decryptedStrings;

    static {
        initIntTable();
        initPartsFromFileName();
        initDecryptedStrings();
    }

    static void initIntTable() {
        intTable = new int[29];

        intTable[0] = (9 + 153 - 143 + 173 ^ 50 + 65 - 69 + 103) & (0x1A ^ 0x7F ^ ((0x33 ^ 0x03) ^ -StringDecoder7.D("", (byte) 52, 68).length()));
        intTable[1] = (StringDecoder7.F("", (byte) 52, 70).length());
        intTable[2] = (StringDecoder7.E("", (byte) 52, 69).length());
        intTable[3] = (StringDecoder7.D("", (byte) 52, 68).length());
        intTable[4] = (0xB1 ^ 0xB5);
        intTable[5] = (163 + 20 - 27 + 35 ^ 31 + 33 - 59 + 181);
        intTable[6] = (0x8F ^ 0x89);
        intTable[7] = (181 + 194 - 293 + 114 ^ 173 + 60 - 116 + 78);
        intTable[8] = (-StringDecoder7.F("", (byte) 52, 70).length());
        intTable[9] = (0x6D ^ 0x1D ^ (0x8F ^ 0xBB));
        intTable[10] = (0x38 ^ 0x0D);
        intTable[11] = (0x9E ^ 0xA0 ^ (0x70 ^ 0x03));
        intTable[12] = (0x6F ^ 0x31 ^ (0x09 ^ 0x04));
        intTable[13] = (0xB1 ^ 0x8E ^ (0xF7 ^ 0x8D));
        intTable[14] = (0xA0 ^ 0xB6 ^ (0x01 ^ 0x1F));
        intTable[15] = (0x78 ^ 0x11);
        intTable[16] = (0xE4 ^ 0x95 ^ (0x26 ^ 0x20));
        intTable[17] = (96 + 216 - 125 + 54 ^ 103 + 30 - 114 + 132);
        intTable[18] = (0x32 ^ 0x41);
        intTable[19] = (0x1D ^ 0x75);
        intTable[20] = (176 + 97 - 134 + 70 ^ 8 + 131 - 92 + 142);
        intTable[21] = (0x4C ^ 0x0E);
        intTable[22] = (110 + 125 - 61 + 20 ^ 20 + 73 - -8 + 72);
        intTable[23] = (0xF2 ^ 0xC0);
        intTable[24] = (0xA4 ^ 0x9D);
        intTable[25] = (0x0C ^ 0x16 ^ (0x9E ^ 0xB3));
        intTable[26] = (0xA6 ^ 0xB5 ^ (0x34 ^ 0x1B));
        intTable[27] = (0x6F ^ 0x65);
        intTable[28] = (140 + 10 - 147 + 164 ^ 38 + 0 - -33 + 103);

    }

    // the encrypted parts are carried in this class's source file name
    static void initPartsFromFileName() {
        String fileName = new Exception().getStackTrace()[intTable[0]].getFileName();
        encryptedParts = fileName.substring(
                        fileName.indexOf(StringDecoder7.C("", (byte) 10, 67)) + intTable[1],
                        fileName.lastIndexOf(StringDecoder7.D("", (byte) 10, 68)))
                .split(StringDecoder7.D("", (byte) 10, 68));

    }

    static void initDecryptedStrings() {
        decryptedStrings = new String[intTable[4]];

        decryptedStrings[intTable[0]] = decryptLiteral(encryptedParts[intTable[0]], encryptedParts[intTable[1]], -4023475292213644240L);
        decryptedStrings[intTable[1]] = decryptCallerLiteral(encryptedParts[intTable[2]], encryptedParts[intTable[3]], 7033131414965962452L);
        decryptedStrings[intTable[2]] = decryptCallerLiteral(encryptedParts[intTable[4]], encryptedParts[intTable[5]], -1289437572076130200L);
        decryptedStrings[intTable[3]] = decryptCallerLiteral(encryptedParts[intTable[6]], encryptedParts[intTable[7]], -2904944076647287153L);

        encryptedParts = null;

    }
}
