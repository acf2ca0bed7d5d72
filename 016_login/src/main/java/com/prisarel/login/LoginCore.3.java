package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCore {
    private static int loadErrorAdviceIndexMask;
    private static int markerFileNameIndexMask;
    private static long describeSessionPrefixKeyMask;
    private static int adEligibleState;
    private DelegatingWrapper handle;
    private static long describeSessionPrefixKey;
    private CoreSessionWrapper coreSession;
    private static long sessionNotReadyErrorKey;
    private static String[] encodedStrings;
    private static int adExpiredFlag;
    private static int firstCommandIndex;
    private static int dataDirErrorPrefixIndexMask;
    public final PluginHost<?> pluginHost;
    private static int failureClosedFlag;
    private static int broadcastLinesSettingIndex;
    private static long hashesDirNameKey;
    final MemClassLoader classLoader;
    private static int classLoaderErrorIndex;
    private DecodedMessage decodedMessage;
    private static long noHandleErrorKey;
    private static int describeNoSessionIndex;
    private static int botsDirErrorSuffixIndex;
    private static long dataDirErrorSuffixKeyMask;
    private static long startDelaySettingKeyMask;
    private static int describeNoSessionIndexMask;
    private static long broadcastLinesSettingKeyMask;
    private static long secondaryFolderNameKey;
    public final String name;
    private static long configFileNameKeyMask;
    private static int loadErrorNoteIndex;
    private static int initialAdFlag;
    private static long hashesDirErrorPrefixKey;
    private static int loadErrorNoteIndexMask;
    private static int hashesDirNameIndexMask;
    private static int loadErrorAdviceIndex;
    private static int hashesDirErrorPrefixIndex;
    private static int botsDirNameIndex;
    private int index = LoginCore.defaultIndex;
    private static int latchCount;
    private static long describeSeparatorKeyMask;
    private static long dataDirErrorSuffixKey;
    private static int botsDirErrorPrefixIndex;
    private static int defaultStartDelay;
    private static long describeNoSessionKey;
    private static int hashesDirNameIndex;
    private static long broadcastLinesSettingKey;
    private PlayerDataLoader playerDataLoader;
    private static long hashesDirErrorSuffixKey;
    private static long adTimestampLookupKey;
    private static long botsDirErrorPrefixKey;
    private static long dataDirErrorPrefixKey;
    private static int loadErrorFooterIndexMask;
    private static int reservedIndex;
    private static long startDelaySettingKey;
    private DynamicCallSites session;
    private static long settingPathKey;
    private static int describeSessionPrefixIndex;
    private static int settingPathIndex;
    private final CountDownLatch readyLatch = new CountDownLatch(LoginCore.latchCount);
    private static long describeSeparatorKey;
    private static long primaryFolderNameKey;
    private static int describeSeparatorIndex;
    private static int sessionNotReadyErrorIndex;
    private volatile boolean closed;
    private static long failureSleepMillis;
    private static int adTimestampLookupIndex;
    private static long botsDirNameKey;
    private static long loadErrorAdviceKey;
    private SessionWorker worker;
    public final String displayName;
    private static long reservedKey;
    private static long adIntervalMillis;
    private static long hashesDirErrorSuffixKeyMask;
    private static int configFileNameIndex;
    private static int markerFileNameIndex;
    private static long botsDirErrorPrefixKeyMask;
    private static int describeSessionSuffixIndex;
    private static long loadErrorDetailKey;
    private static long adTimestampEntryKeyMask;
    private static long classLoaderErrorKey;
    private static long loadErrorHintKey;
    private static long adTimestampLookupKeyMask;
    private DriverValidator driverValidator;
    private static long adTimestampEntryKey;
    private static long loadErrorHeaderKey;
    private static String[] decryptedStrings;
    private static long loadErrorNoteKey;
    private static long describeSessionSuffixKey;
    private static long reservedKeyMask;
    private static long reservedSeed;
    private static long describeSessionSuffixKeyMask;
    private static int startDelaySettingIndex;
    private ConfigFile configFile;
    private static int loadErrorFooterIndex;
    private static int noHandleErrorIndex;
    private static long configFileNameKey;
    private static int adEligibleFlag;
    private static int botsDirErrorSuffixIndexMask;
    private static int adTimestampEntryIndex;
    private static long loadErrorFooterKey;
    private static long noHandleErrorKeyMask;
    private static int loadErrorHeaderIndexMask;
    private File dataDir;
    private static int dataDirErrorSuffixIndex;
    private boolean adPending;
    private static long botsDirErrorSuffixKey;
    private static int hashesDirErrorSuffixIndex;
    private CommandDispatcher commandDispatcher;
    private static long sessionNotReadyErrorKeyMask;
    private static int reservedFlag;
    private static int dataDirErrorPrefixIndex;
    private static int loadErrorHintIndex;
    private static int loadErrorDetailIndexMask;
    private static int primaryFolderNameIndex;
    private static int adCheckFlag;
    private static int loadErrorDetailIndex;
    private static int secondaryFolderNameIndex;
    private static int loadErrorHeaderIndex;
    private static long markerFileNameKey;

    public CommandDispatcher getCommandDispatcher() {
        return this.commandDispatcher;
    }

    public DecodedMessage getDecodedMessage() {
        return this.decodedMessage;
    }

    public LoginCore setIndex(int index) {
        this.index = index;
        return this;
    }

    public void waitAndRetry() {
        try {
            this.pluginHost.getCommandManager().load();
        } catch (Exception err) {
            this.closed = LoginCore.failureClosedFlag != 0;
            err.printStackTrace();
            LoginLogger.logSevere(LoginCore.loadErrorHeader(LoginCore.loadErrorHeaderIndex & LoginCore.loadErrorHeaderIndexMask, LoginCore.loadErrorHeaderKey));
            LoginLogger.logSevere(LoginCore.loadErrorDetail(LoginCore.loadErrorDetailIndex & LoginCore.loadErrorDetailIndexMask, LoginCore.loadErrorDetailKey));
            LoginLogger.logSevere(LoginCore.loadErrorHint(LoginCore.loadErrorHintIndex, LoginCore.loadErrorHintKey));
            LoginLogger.logSevere(LoginCore.loadErrorAdvice(LoginCore.loadErrorAdviceIndex & LoginCore.loadErrorAdviceIndexMask, LoginCore.loadErrorAdviceKey));
            LoginLogger.logSevere(LoginCore.loadErrorNote(LoginCore.loadErrorNoteIndex & LoginCore.loadErrorNoteIndexMask, LoginCore.loadErrorNoteKey));
            LoginLogger.logSevere(LoginCore.loadErrorFooter(LoginCore.loadErrorFooterIndex & LoginCore.loadErrorFooterIndexMask, LoginCore.loadErrorFooterKey));
            try {
                Thread.sleep(LoginCore.failureSleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public SessionWorker getWorker() {
        return this.worker;
    }

    @Override
    public String toString() {
        return this.name + LoginCore.describeSeparator(LoginCore.describeSeparatorIndex, LoginCore.describeSeparatorKey ^ LoginCore.describeSeparatorKeyMask) + this.pluginHost.getName()
                + (this.session == null ? LoginCore.describeNoSession(LoginCore.describeNoSessionIndex & LoginCore.describeNoSessionIndexMask, LoginCore.describeNoSessionKey)
                : (LoginCore.describeSessionPrefix(LoginCore.describeSessionPrefixIndex, LoginCore.describeSessionPrefixKey ^ LoginCore.describeSessionPrefixKeyMask)
                        + this.session.getProfile()
                        + LoginCore.describeSessionSuffix(LoginCore.describeSessionSuffixIndex, LoginCore.describeSessionSuffixKey ^ LoginCore.describeSessionSuffixKeyMask)));
    }

    public boolean isAdPending() {
        return this.adPending;
    }

    public DriverValidator getDriverValidator() {
        return this.driverValidator;
    }

    public LoginCore(String name, String displayName, PluginHost<?> pluginHost) {
        this.name = name;
        this.displayName = displayName;
        this.pluginHost = pluginHost;
        ClassLoader loader = this.getClass().getClassLoader();
        if (!(loader instanceof MemClassLoader)) {
            throw new UnsupportedOperationException(LoginCore.classLoaderError(LoginCore.classLoaderErrorIndex, LoginCore.classLoaderErrorKey));
        }
        this.classLoader = (MemClassLoader) loader;
        this.adPending = LoginCore.initialAdFlag != 0;
        PluginLoaderFactory.register(name, displayName);
    }

    // Bootstrap for the string call sites: binds them to the static string decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCore.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)56, 68), LoginCore.class.getClassLoader())).asType(type));
        } catch (Exception bootstrapMethodError) {
            throw new RuntimeException(StringDecoder7.F("", (byte)56, 70) + name + StringDecoder7.A("", (byte)56, 65) + type.toString(), bootstrapMethodError);
        }
    }

    public DynamicCallSites getSessionInfo() {
        return this.session;
    }

    public void applyTo(AbstractCommand<?> setup, AbstractCommand<?>... commands) {
        PluginHost host = this.hasSession() ? this.handle : this.pluginHost;
        setup.register(host);
        AbstractCommand<?>[] all = commands;
        int length = all.length;
        for (int index = LoginCore.firstCommandIndex; index < length; index++) {
            all[index].register(host);
        }
    }

    public CoreSessionWrapper getSession() {
        if (!this.isReady()) {
            throw new IllegalStateException(LoginCore.sessionNotReadyError(LoginCore.sessionNotReadyErrorIndex, LoginCore.sessionNotReadyErrorKey ^ LoginCore.sessionNotReadyErrorKeyMask));
        }
        return this.coreSession;
    }

    public PlayerDataLoader getPlayerDataLoader() {
        return this.playerDataLoader;
    }

    private void refreshAdState() {
        try {
            if (!this.session.getContext().isCacheEnabled() && this.session.getState() == LoginCore.adEligibleState) {
                this.adPending = LoginCore.adEligibleFlag != 0;
            } else {
                this.adPending = LoginCore.adCheckFlag != 0;
                FileStorage fileStorage = this.playerDataLoader.getFileStorage();
                byte[] b = fileStorage.getBytes(LoginCore.adTimestampLookup(LoginCore.adTimestampLookupIndex, LoginCore.adTimestampLookupKey ^ LoginCore.adTimestampLookupKeyMask));
                if (b == null) {
                    fileStorage.update(LoginCore.adTimestampEntry(LoginCore.adTimestampEntryIndex, LoginCore.adTimestampEntryKey ^ LoginCore.adTimestampEntryKeyMask), ByteCodec.encode(out -> out.writeLong(System.currentTimeMillis())));
                    fileStorage.save();
                } else {
                    long next = new DataInputStream(new ByteArrayInputStream(b)).readLong();
                    if (System.currentTimeMillis() - next >= LoginCore.adIntervalMillis) {
                        this.adPending = LoginCore.adExpiredFlag != 0;
                    }
                }
            }
            JSONArray array = (JSONArray)this.session.getContext().getValue(LoginCore.broadcastLinesSetting(LoginCore.broadcastLinesSettingIndex, LoginCore.broadcastLinesSettingKey ^ LoginCore.broadcastLinesSettingKeyMask));
            if (array != null) {
                array.forEach(o -> LoginLogger.logMessage(String.valueOf(o)));
            }
            int delay = this.session.getContext().getIntOr(LoginCore.startDelaySetting(LoginCore.startDelaySettingIndex, LoginCore.startDelaySettingKey ^ LoginCore.startDelaySettingKeyMask), LoginCore.defaultStartDelay);
            if (delay > 0) Thread.sleep(delay);
        } catch (Throwable t$) {
            throw LoginCore.rethrowUnchecked(t$);
        }
    }

    // Decrypts and caches an encoded string; looked up by name from the bootstrap method
    private static String a(int stringIndex, long methodCodeOrKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptedKey = ((methodCodeOrKey ^ 0x43L) ^ 0x72913ff1c6dfde26L);
        if (LoginCore.decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)38, 68));
            }

            byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte)((int)(decryptedKey >>> 56));
            for (int i = 1; i < 8; i++) decryptionKey[i] = (byte)((int)(decryptedKey << i * 8 >>> 56));
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(decryptionKey)), new IvParameterSpec(new byte[8]));
            LoginCore.decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCore.encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return LoginCore.decryptedStrings[stringIndex];
    }

    private void createDirectories() {
        String folderRawPath = this.decodedMessage.getType() == LoginStage.DEFAULT ? LoginCore.primaryFolderName(LoginCore.primaryFolderNameIndex, LoginCore.primaryFolderNameKey) : LoginCore.secondaryFolderName(LoginCore.secondaryFolderNameIndex, LoginCore.secondaryFolderNameKey);
        this.dataDir = new File(this.pluginHost.getCacheFolder().getParentFile(), folderRawPath);

        if (!this.dataDir.exists() && !this.dataDir.mkdirs()) {
            throw new RuntimeException(LoginCore.dataDirErrorPrefix(LoginCore.dataDirErrorPrefixIndex & LoginCore.dataDirErrorPrefixIndexMask, LoginCore.dataDirErrorPrefixKey) + this.dataDir + LoginCore.dataDirErrorSuffix(LoginCore.dataDirErrorSuffixIndex, LoginCore.dataDirErrorSuffixKey ^ LoginCore.dataDirErrorSuffixKeyMask));
        }

        File hashesDir = new File(this.dataDir, LoginCore.hashesDirName(LoginCore.hashesDirNameIndex & LoginCore.hashesDirNameIndexMask, LoginCore.hashesDirNameKey));
        if (!hashesDir.exists() && !hashesDir.mkdirs()) {
            throw new RuntimeException(LoginCore.hashesDirErrorPrefix(LoginCore.hashesDirErrorPrefixIndex, LoginCore.hashesDirErrorPrefixKey) + hashesDir + LoginCore.hashesDirErrorSuffix(LoginCore.hashesDirErrorSuffixIndex, LoginCore.hashesDirErrorSuffixKey ^ LoginCore.hashesDirErrorSuffixKeyMask));
        }

        File botsDir = new File(this.dataDir, LoginCore.botsDirName(LoginCore.botsDirNameIndex, LoginCore.botsDirNameKey));
        if (!botsDir.exists() && !botsDir.mkdirs()) {
            throw new RuntimeException(LoginCore.botsDirErrorPrefix(LoginCore.botsDirErrorPrefixIndex, LoginCore.botsDirErrorPrefixKey ^ LoginCore.botsDirErrorPrefixKeyMask) + botsDir + LoginCore.botsDirErrorSuffix(LoginCore.botsDirErrorSuffixIndex & LoginCore.botsDirErrorSuffixIndexMask, LoginCore.botsDirErrorSuffixKey));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends DelegatingWrapper> T getHandle() {
        if (!this.hasSession()) {
            throw new IllegalStateException(LoginCore.noHandleError(LoginCore.noHandleErrorIndex, LoginCore.noHandleErrorKey ^ LoginCore.noHandleErrorKeyMask));
        }
        return (T)this.handle;
    }

    public File getDataDir() {
        return this.dataDir;
    }

    private void initStorage(StorageContext storage) {
        ConfigFile.initialize(storage.getHandle());
        try {
            this.configFile = new ConfigFile(LoginCore.configFileName(LoginCore.configFileNameIndex, LoginCore.configFileNameKey ^ LoginCore.configFileNameKeyMask));
        } catch (Exception err) {
            err.printStackTrace();
        }
        SettingsStore.put(this.configFile.getSettingKey(LoginCore.settingPath(LoginCore.settingPathIndex, LoginCore.settingPathKey)), new File(this.dataDir, LoginCore.markerFileName(LoginCore.markerFileNameIndex & LoginCore.markerFileNameIndexMask, LoginCore.markerFileNameKey)).exists());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T)exception;
    }

    private static String textSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCore.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String textSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String textSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String textSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String textSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
