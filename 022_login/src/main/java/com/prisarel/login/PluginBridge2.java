package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class PluginBridge2 implements BridgeApi {

    private static String[] utilityStringCipherEncodings;
    private static String[] utilityStringCipherCache;

    static {
        initStringTables();
    }

    private static void initStringTables() {
        String[] strArr = new String[7];
        utilityStringCipherCache = strArr;
        strArr = new String[7];
        utilityStringCipherEncodings = strArr;
        loadEncodedStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptString(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long j2 = j ^ 0x26L ^ 0xe627d5c6a3416783L;
        if (utilityStringCipherCache[i] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 58, 68));
            }
            byte[] bArr = new byte[8];
            bArr[0] = (byte) ((int) (j2 >>> 56));
            for (int i2 = 1; i2 < 8; i2++) {
                bArr[i2] = (byte) ((int) ((j2 << (i2 * 8)) >>> 56));
            }
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            utilityStringCipherCache[i] = new String(instance.doFinal(Base64.getDecoder().decode(utilityStringCipherEncodings[i])), StandardCharsets.UTF_8);
        }
        return utilityStringCipherCache[i];
    }

    final PluginContext2 context;

    public PluginBridge2(PluginContext2 context) {
        this.context = context;
    }

    @Override
    public StorageAdapter getPlayer() {
        return new YamlConfigStore(this);
    }

    @Override
    public PayloadCodec getRecords() {
        return new ChannelBridge(context);
    }

    @Override
    public ResultConsumer getAccountInfo() {
        return new ChatFilter(context);
    }

    @Override
    public ProxyAdapter getStore() {
        ProxyServer proxy = context.getProxy();
        return new BungeeProxyAdapter(proxy, BungeeCommandSender.of(proxy, proxy.getConsole()));
    }

    @Override
    public TaskScheduler getSession() {
        return new BungeeTaskScheduler(context.getDelay());
    }

    @Override
    public ResultConsumer getAccount() {
        return new PlayerSessionListener(context.getProxy());
    }

    @Override
    public PluginInfo2[] getSlots() {
        return context.createSnapshotArray();
    }

    @Override
    public ResultHolder getConfig() {
        ProxyServer proxy = context.getProxy();
        return new ResultHolder(proxy.getName(), proxy.getVersion(), proxy.getVersion(), PluginConstants.NAMESPACE_PATTERN, false);
    }

    @Override
    public void onStart() {
        context.onStart();
    }

    @Override
    public void onTick() {
        context.onTick();
    }

    @Override
    public void onShutdown() {
        context.saveCore();
    }

    @Override
    public void onStop() {
        context.tickCore();
    }

    @Override
    public void printServers() {
        try {
            Map<String, ServerInfo> servers = context.getServers();
            if (servers == null || servers.isEmpty()) {
                return;
            }
            List<String> serverList = servers.entrySet().stream()
                    .map(entry -> entry.getKey() + serverSeparator(6, Long.reverse(8918438241100502285L)) + entry.getValue().getSocketAddress())
                    .collect(Collectors.toList());
            context.core.getPlatform().getTarget2().sendMessage(serverListLabel(0, Long.reverse(2289139589611132173L) ^ Long.reverse(7205759403792793600L)), String.join(serverListDelimiter(1, Long.reverse(8918438241100502285L)), serverList));
        } catch (NoSuchMethodError ignored) {
        }
    }

    // Returns true when the plugin's name or author differs from what is expected.
    @Override
    public boolean isAllowed(String expectedName) {
        boolean mismatch = false;
        PluginDescription description = context.getDelay().getDescription();

        if (!description.getName().equals(expectedName)) {
            ErrorLogger.log(nameMismatchPrefix(2, Long.reverse(2289139589611132173L) ^ Long.reverse(7205759403792793600L)) + description.getName() + nameMismatchSuffix(3, Long.reverse(8918438241100502285L)));
            mismatch = true;
        }

        if (!description.getAuthor().equals(expectedAuthor(4, Long.reverse(8918438241100502285L)))) {
            ErrorLogger.log(authorMismatchMessage(5, Long.reverse(2289139589611132173L) ^ Long.reverse(7205759403792793600L)));
            mismatch = true;
        }

        return mismatch;
    }

    private static String serverSeparator(int i, long j) {
        try {
            return decryptString(i, j);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String serverListLabel(int i, long j) {
        try {
            return decryptString(i, j);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String serverListDelimiter(int i, long j) {
        try {
            return decryptString(i, j);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String expectedAuthor(int i, long j) {
        try {
            return decryptString(i, j);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String nameMismatchPrefix(int i, long j) {
        try {
            return decryptString(i, j);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String nameMismatchSuffix(int i, long j) {
        try {
            return decryptString(i, j);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String authorMismatchMessage(int i, long j) {
        try {
            return decryptString(i, j);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void loadEncodedStrings() {
        try {
            long j;
            Cipher instance;
            SecretKeyFactory instance2;
            byte[] bArr;
            j = -5717196546578766856L;
            j = j ^ 0xe627d5c6a3416783L;
            instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            bArr = new byte[8];
            bArr[0] = (byte) ((int) (j >>> 56));
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) ((int) ((j << (i * 8)) >>> 56));
            }
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            for (int j2 = 0; j2 < 1; j2++) {
                switch (j2) {
                    case 0:
                        utilityStringCipherEncodings[0] = StringDecoder7.B("", (byte) 20, 66);
                        utilityStringCipherEncodings[1] = StringDecoder7.D("", (byte) 20, 68);
                        utilityStringCipherEncodings[2] = StringDecoder7.C("", (byte) 20, 67);
                        utilityStringCipherEncodings[3] = StringDecoder7.A("", (byte) 20, 65);
                        utilityStringCipherEncodings[4] = StringDecoder7.B("", (byte) 20, 66);
                        utilityStringCipherEncodings[5] = StringDecoder7.A("", (byte) 20, 65);
                        utilityStringCipherEncodings[6] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 1:
                        utilityStringCipherEncodings[0] = StringDecoder7.E("", (byte) 20, 69);
                        utilityStringCipherEncodings[1] = StringDecoder7.F("", (byte) 20, 70);
                        utilityStringCipherEncodings[2] = StringDecoder7.A("", (byte) 20, 65);
                        utilityStringCipherEncodings[3] = StringDecoder7.B("", (byte) 20, 66);
                        utilityStringCipherEncodings[4] = StringDecoder7.B("", (byte) 20, 66);
                        utilityStringCipherEncodings[5] = StringDecoder7.F("", (byte) 20, 70);
                        utilityStringCipherEncodings[6] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 2:
                        utilityStringCipherEncodings[0] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 4:
                        utilityStringCipherEncodings[0] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
