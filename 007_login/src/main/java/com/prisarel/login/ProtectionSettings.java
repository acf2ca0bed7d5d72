package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.nodes.MappingNode;
import com.prisarel.login.lib.snakeyaml.nodes.ScalarNode;

import java.io.File;
import java.io.FileWriter;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ProtectionSettings
{
    private SecurityLevel kind;
    private LogHandler level;
    private boolean local;
    private Config mode;
    private boolean trackingEnabled;
    private boolean autoSave;
    private boolean verbose;

    @Generated
    private ProtectionSettings() {
        this.kind = SecurityLevel.DEFAULT;
        this.level = LogHandler.DEFAULT;
        this.local = initialFlag != 0;
        this.mode = Config.DEFAULT;
        this.trackingEnabled = pathFlagA != 0;
        this.autoSave = pathFlagB != 0;
        this.verbose = pathFlagC != 0;
    }
    
    public void save(final PluginContext2 context) {
        final File settingsFile = context.getSettingsConfig().getFile();
        final File localFile = new File(context.getDataFolder() + File.separator + fetchString8(fileNameBase, fileNameKey), fetchString9(fileNameMaskA & fileNameMaskB, fileNameSalt));
        final Map<String, String> settingsMap = new HashMap<String, String>();
        this.fillMap(settingsMap, PluginSettings.SECURITY_LEVEL, this.kind.name().toUpperCase());
        this.fillMap(settingsMap, PluginSettings.LOG_LEVEL, this.level.name().toUpperCase());
        final Map<String, String> localMap = new HashMap<String, String>();
        this.fillMap(localMap, ConfigKey.LOCAL, Boolean.toString(this.local));
        this.fillMap(localMap, ConfigKey.MODE, this.mode.name().toUpperCase());
        this.fillMap(localMap, ConfigKey.TRACKING_ENABLED, Boolean.toString(this.trackingEnabled));
        this.fillMap(localMap, ConfigKey.AUTO_SAVE, Boolean.toString(this.autoSave));
        this.fillMap(localMap, ConfigKey.VERBOSE, Boolean.toString(this.verbose));
        this.writeYaml(settingsFile, settingsMap);
        if (localFile.exists()) {
            this.writeYaml(localFile, localMap);
        }
        Session.update(context);
        context.getSenderRegistry().getSenders().forEach(playerSender -> playerSender.sendMessage(MessageSender2.format(MessageKey2.SETTINGS_UPDATED, playerSender, new Object[argCount])));
        context.getState().refresh();
        context.getState().apply();
    }
    
    public static ProtectionSettings create() {
        return new ProtectionSettings();
    }

    private void writeYaml(final File file, final Map<String, String> map) {
        try {
            final Yaml yaml = YamlConfigs.createYaml(dumpFlowStyle != 0);
            final MappingNode node = YamlConfigs.loadMappingNode(yaml, file);
            YamlConfigs.applyToScalars(node, fetchString10(yamlKeyOffset, yamlKeySeed), (key, valueNode) -> {
                final String value = map.get(key);
                if (value == null) {
                    return null;
                }
                return new ScalarNode(valueNode.getTag(), value, valueNode.getStartMark(), valueNode.getEndMark(), DumperOptions.ScalarStyle.PLAIN);
            });
            try (final FileWriter writer = new FileWriter(file)) {
                yaml.serialize(node, writer);
            }
        }
        catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private void fillMap(final Map<String, String> map, final ConfigReader2 reader, final String value) {
        final String[] keys = reader.getSource().getPaths();
        for (int length = keys.length, i = firstIndex; i < length; ++i) {
            final String key = keys[i];
            map.put(key, value);
        }
    }
    
    @Override
    @Generated
    public String toString() {
        return fetchString0(labelOffsetA, labelSeedA) + this.getKind() + fetchString1(labelOffsetB, labelSeedB) + this.getLevel() + fetchString2(labelOffsetC, labelSeedC ^ labelMaskC) + this.isLocal() + fetchString3(labelOffsetD, labelSeedD ^ labelMaskD) + this.getMode() + fetchString4(labelOffsetE, labelSeedE) + this.isTrackingEnabled() + fetchString5(labelOffsetF, labelSeedF ^ labelMaskF) + this.isAutoSave() + fetchString6(labelMaskG & labelLimitG, labelSeedG) + this.isVerbose() + fetchString7(labelOffsetH, labelSeedH);
    }
    
    @Generated
    public SecurityLevel getKind() {
        return this.kind;
    }
    
    @Generated
    public LogHandler getLevel() {
        return this.level;
    }
    
    @Generated
    public boolean isLocal() {
        return this.local;
    }
    
    @Generated
    public Config getMode() {
        return this.mode;
    }
    
    @Generated
    public boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }
    
    @Generated
    public boolean isAutoSave() {
        return this.autoSave;
    }
    
    @Generated
    public boolean isVerbose() {
        return this.verbose;
    }
    
    @Generated
    public void setKind(final SecurityLevel kind) {
        this.kind = kind;
    }
    
    @Generated
    public void setLevel(final LogHandler level) {
        this.level = level;
    }
    
    @Generated
    public void setLocal(final boolean local) {
        this.local = local;
    }
    
    @Generated
    public void setMode(final Config mode) {
        this.mode = mode;
    }
    
    @Generated
    public void setTrackingEnabled(final boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }
    
    @Generated
    public void setAutoSave(final boolean autoSave) {
        this.autoSave = autoSave;
    }
    
    @Generated
    public void setVerbose(final boolean verbose) {
        this.verbose = verbose;
    }
    
    private static String[] encryptedTable;
    private static String[] decryptedCache;
    
    // Fills the table of encrypted strings; only the first pass of the loop runs.
    private static void initTables() {
        try {
            keySeed = 3203645761493005211L;
            long key = keySeed ^ 0x410fa8a26e42f89L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (25 + 43), (byte) (30 + 39), (byte) (13 + 70), (byte) (4 + 43), (byte) (44 + 23), 66, (byte) (22 + 45), (byte) (10 + 37), (byte) (15 + 65), (byte) (30 + 45), (byte) (4 + 63), 83, (byte) (50 + 3), (byte) (14 + 66), (byte) (4 + 93), (byte) (86 + 14), (byte) (4 + 96), (byte) (35 + 70), (byte) (81 + 29), (byte) (39 + 64) }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (59 + 9), 69, 83 }, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int op = 0; op < passes; op++) {
                switch (op) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.A("\u017c\u0175\u0162\u018a\u0196\u019c\u018e\u018c\u01aa\u017d\u01ac\u0177", (byte)88, 65);
                        encryptedTable[1] = StringDecoder7.D("\u0500\u0522\u0506\u0525\u0529\u052a\u04f8\u052d\u0508\u050b\u04ff\u052a\u051e\u0513\u0511\u0504\u0531\u0510\u0537\u0501\u0529\u0513\u0510\u0511", (byte)88, 68);
                        encryptedTable[2] = StringDecoder7.B("\u01a3\u01a0\u0173\u017f\u019c\u0189\u0185\u0187\u01a1\u0170\u018e\u0177", (byte)88, 66);
                        encryptedTable[3] = StringDecoder7.E("\u054c\u058c\u0564\u0580\u056e\u0590\u057f\u057e\u058e\u054d\u056d\u056e\u058f\u0566\u0559\u056f\u0599\u0570\u05a0\u059e\u055e\u059f\u057e\u0572\u0582\u059c\u058f\u0576\u057f\u055c\u057b\u0568\u0566\u0580\u0584\u0583\u056f\u0572\u0580\u05a9\u05b0\u0583\u05a9\u057c", (byte)88, 69);
                        encryptedTable[4] = StringDecoder7.D("\u050a\u050a\u052f\u0536\u0527\u04f2\u0513\u0539\u0518\u0540\u0519\u0532\u050a\u051a\u0534\u0531\u0532\u0501\u0548\u0526\u0543\u0549\u0510\u0511", (byte)88, 68);
                        encryptedTable[5] = StringDecoder7.B("\u0196\u018a\u017e\u0177\u01a6\u0185\u0181\u016f\u01a9\u01b0\u0171\u01b3\u01ad\u016d\u01a4\u01a6\u0199\u0198\u0182\u01b7\u0177\u01bb\u01b1\u018f\u0196\u0173\u0194\u017d\u01c0\u01b1\u0186\u0181\u0182\u0181\u01c5\u01c8\u01a9\u0184\u01a0\u01a1\u01d1\u0190\u01aa\u0197", (byte)88, 66);
                        encryptedTable[6] = StringDecoder7.D("\u0535\u0533\u0505\u050c\u0527\u0530\u052f\u0530\u052b\u0510\u052c\u0511\u0523\u04fa\u0503\u052f\u0525\u053b\u0539\u0522\u051b\u051f\u0527\u0541\u053f\u050f\u0547\u050d\u0546\u0529\u051f\u0510", (byte)88, 68);
                        encryptedTable[7] = StringDecoder7.B("\u0196\u018a\u017e\u0177\u01a6\u0185\u0181\u016f\u01a9\u01b0\u0164\u017f\u017e\u0192\u01ad\u0190\u01b2\u016b\u01bb\u0187\u0177\u0173\u01ae\u0175\u01a1\u01b0\u01ad\u01a4\u017f\u017f\u01b2\u01b5\u0190\u0184\u01b9\u018a\u01a3\u0196\u01c7\u018e\u01be\u01c9\u01ae\u0197", (byte)88, 66);
                        encryptedTable[8] = StringDecoder7.F("\u0575\u055f\u056e\u057f\u0550\u055f\u0560\u0586\u0551\u0582\u0586\u0566\u0590\u056f\u0579\u0578\u0553\u058f\u055f\u0599\u0595\u0573\u0594\u0594\u059c\u0583\u0596\u0592\u0566\u0584\u0576\u0586", (byte)88, 70);
                        encryptedTable[9] = StringDecoder7.E("\u0548\u0544\u0547\u0560\u0567\u0564\u0585\u0588\u0596\u058d\u0571\u056f\u057a\u0551\u0590\u0588\u0569\u058b\u0569\u0588\u0597\u059b\u0597\u0571\u058e\u057f\u056f\u0566\u0593\u056a\u0568\u0577", (byte)88, 69);
                        encryptedTable[10] = StringDecoder7.D("\u052a\u04f0\u0527\u0508\u053a\u0534\u0516\u04f5\u050d\u0507\u04fb\u0505", (byte)88, 68);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.C("\u04f5\u0535\u0525\u0536\u0536\u052e\u0515\u0517\u051c\u053e\u051c\u053e\u0530\u04fa\u04fc\u0512\u0525\u0506\u0507\u0515\u0504\u0523\u0510\u0511", (byte)88, 67);
                        encryptedTable[1] = StringDecoder7.B("\u0172\u0194\u0178\u0197\u019b\u019c\u016a\u019f\u017a\u017d\u0172\u018e\u018e\u0191\u01ad\u01a0\u01b8\u0198\u01b0\u0186\u017c\u0195\u0182\u0183", (byte)88, 66);
                        encryptedTable[2] = StringDecoder7.A("\u015f\u0163\u0161\u0185\u0183\u01aa\u019b\u0190\u01a8\u01a6\u018a\u0177", (byte)88, 65);
                        encryptedTable[3] = StringDecoder7.F("\u054c\u058c\u0564\u0580\u056e\u0590\u057f\u057e\u058e\u054d\u056d\u056e\u058f\u0566\u0559\u056f\u0599\u0570\u05a0\u059e\u055e\u059f\u057e\u0572\u0582\u059c\u058f\u0576\u057f\u055c\u057b\u0568\u057a\u0580\u0589\u057f\u058e\u056f\u05ae\u0582\u056d\u057f\u05b4\u0585\u0571\u0578\u059a\u0575\u058f\u05bf\u059d\u0576\u0580\u058a\u0587\u0588", (byte)88, 70);
                        encryptedTable[4] = StringDecoder7.A("\u017c\u017c\u01a1\u01a8\u0199\u0164\u0185\u01ab\u018a\u01b2\u018c\u016e\u019c\u017e\u01a1\u0192\u01a4\u016f\u0185\u01a9\u016e\u01b6\u0177\u019c\u019f\u0196\u0178\u01bc\u01a1\u01c2\u017f\u019a", (byte)88, 65);
                        encryptedTable[5] = StringDecoder7.F("\u057b\u056f\u0563\u055c\u058b\u056a\u0566\u0554\u058e\u0595\u0556\u0598\u0592\u0552\u0589\u058b\u057e\u057d\u0567\u059c\u055c\u05a0\u0596\u0574\u057b\u0558\u0579\u0562\u05a5\u0596\u056b\u0566\u0597\u057e\u0561\u058b\u057f\u05a9\u056f\u0584\u05b6\u0582\u0576\u057c", (byte)88, 70);
                        encryptedTable[6] = StringDecoder7.A("\u01a7\u01a5\u0177\u017e\u0199\u01a2\u01a1\u01a2\u019d\u0182\u019e\u0183\u0195\u016c\u0175\u01a1\u0197\u01ad\u01ab\u0194\u018d\u018f\u018e\u018a\u018f\u01a0\u01bc\u01be\u0196\u01b5\u01b0\u0197", (byte)88, 65);
                        encryptedTable[7] = StringDecoder7.A("\u0196\u018a\u017e\u0177\u01a6\u0185\u0181\u016f\u01a9\u01b0\u0164\u017f\u017e\u0192\u01ad\u0190\u01b2\u016b\u01bb\u0187\u0177\u0173\u01ae\u0175\u01a1\u01b0\u01ad\u01a4\u017f\u017f\u01b2\u01b5\u0196\u01b9\u017c\u01a9\u01b8\u01bc\u019b\u01a2\u01ac\u0191\u01d0\u0197", (byte)88, 65);
                        encryptedTable[8] = StringDecoder7.C("\u051e\u0508\u0517\u0528\u04f9\u0508\u0509\u052f\u04fa\u052b\u052f\u050f\u0539\u0518\u0522\u0521\u04fc\u0538\u0508\u0542\u053e\u0522\u0522\u050a\u0525\u0506\u0527\u052d\u0525\u0540\u0512\u052e\u0554\u0556\u0533\u0531\u0510\u0556\u055b\u0552\u0516\u0550\u0517\u0525", (byte)88, 67);
                        encryptedTable[9] = StringDecoder7.E("\u0548\u0544\u0547\u0560\u0567\u0564\u0585\u0588\u0596\u058d\u0571\u056f\u057a\u0551\u0590\u0588\u0569\u058b\u0569\u0588\u0597\u0591\u0576\u055d\u0562\u058f\u0571\u05a4\u0582\u0594\u056a\u057f\u0575\u0597\u0584\u058d\u0589\u057b\u05aa\u0591\u0573\u0592\u0572\u057c", (byte)88, 69);
                        encryptedTable[10] = StringDecoder7.C("\u04ef\u050b\u0525\u0524\u050c\u0503\u0514\u0526\u04f9\u0540\u0518\u0505", (byte)88, 67);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.B("\u0171\u01a6\u017e\u0176\u01ab\u017a\u01a7\u019e\u017c\u0170\u018c\u0165\u01a4\u01b2\u01a2\u018a\u01a5\u019a\u01af\u018a\u0189\u0185\u0182\u0183", (byte)88, 66);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.D("\u0506\u0529\u0534\u0537\u0526\u04fb\u052d\u0506\u052b\u0530\u0516\u051e\u050f\u0518\u053c\u0538\u053d\u0514\u0532\u0528\u0508\u0549\u0510\u0511", (byte)88, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }
    
    // Decrypts and caches one entry of the string table; the bootstrap method resolves it by its name.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x68L;
        key ^= 0x410FA8A26E42F89L;
        if (ProtectionSettings.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (24 + 44), 69, (byte) (30 + 53), (byte) (19 + 28), (byte) (24 + 43), (byte) (64 + 2), (byte) (27 + 40), (byte) (20 + 27), (byte) (15 + 65), (byte) (43 + 32), (byte) (37 + 30), (byte) (35 + 48), (byte) (34 + 19), (byte) (65 + 15), (byte) (86 + 11), (byte) (3 + 97), 100, (byte) (70 + 35), (byte) (38 + 72), (byte) (102 + 1) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (4 + 65), (byte) (19 + 64) }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04aa\u04ce\u04c5\u04cd\u04cd\u04bd\u04c3\u04d1\u04af\u04b3", (byte)58, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            ProtectionSettings.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ProtectionSettings.encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return ProtectionSettings.decryptedCache[index];
    }
    
    // Bootstrap method of the string call sites; links them to a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProtectionSettings.class, new String(new byte[] { 18 + 79 + 0 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0464\u0486\u0488\u0468\u048c\u04ab\u04a3\u04b9\u04a5\u0474\u04b2\u04a8\u04b6\u04b0\u0479\u049e\u04c0\u04bf\u04b7\u04bd\u04b7\u048c", (byte)45, 68), ProtectionSettings.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u07f3\u0817\u080e\u0816\u0816\u0806\u080c\u081a\u07f8\u07fc\u0491", (byte)45, 68) + name + StringDecoder7.A("\u0113", (byte)45, 65) + type.toString(), e);
        }
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    // Lazily linked call sites and method handles, one per cell.
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[(0x3 & 0x2) ^ 0x0])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable exception) throws T {
            throw (T) exception;
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < (0xF ^ 0xD) || bootstrap.type().parameterType(0x9 & 0x0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(12);
        }
    }
    
    private static String fetchString0(final int index, final long seed0) {
        CallSiteCache cache = CallSiteCache.cells.get(0x45 & 0x38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed0);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString1(final int index, final long seed1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString2(final int index, final long seed2) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString3(final int index, final long seed3) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed3);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString4(final int index, final long seed4) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed4);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString5(final int index, final long seed5) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed5);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString6(final int index, final long seed6) {
        CallSiteCache cache = CallSiteCache.cells.get(0x68 ^ 0x6F);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0xA3 ^ 0xA4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed6);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString7(final int index, final long seed7) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed7);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString8(final int index, final long seed8) {
        CallSiteCache cache = CallSiteCache.cells.get(0xD7 ^ 0xDE);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed8);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString9(final int index, final long seed9) {
        CallSiteCache cache = CallSiteCache.cells.get(0xC8 ^ 0xC2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed9);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String fetchString10(final int index, final long seed10) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed10);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(0x14 ^ 0x15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0x4E ^ 0x4F, MethodHandles.lookup().findStatic(ProtectionSettings.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(0x5E ^ 0x5F, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error2) {
                cache = CallSiteCache.keep(1, null, error2);
            }
        }
        return (MethodHandle)cache.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType decryptType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }
    
    private static long keySeed;
    private static int dumpFlowStyle;
    private static int yamlKeyOffset;
    private static long yamlKeySeed;
    private static int firstIndex;
    private static int labelOffsetA;
    private static long labelSeedA;
    private static int labelOffsetB;
    private static long labelSeedB;
    private static int labelOffsetC;
    private static long labelSeedC;
    private static long labelMaskC;
    private static int labelOffsetD;
    private static long labelSeedD;
    private static long labelMaskD;
    private static int labelOffsetE;
    private static long labelSeedE;
    private static int labelOffsetF;
    private static long labelSeedF;
    private static long labelMaskF;
    private static int labelMaskG;
    private static int labelLimitG;
    private static long labelSeedG;
    private static int labelOffsetH;
    private static long labelSeedH;
    private static int initialFlag;
    private static int pathFlagA;
    private static int pathFlagB;
    private static int pathFlagC;
    private static int argCount;
    private static int cacheSize;
    private static int tableSize;
    private static long fileNameKey;
    private static int fileNameBase = Integer.reverse(0);
    private static int fileNameMaskA;
    private static int fileNameMaskB;
    private static long fileNameSalt;

    static {
        ProtectionSettings.fileNameKey = Long.reverse(-3472380912606007756L);
        ProtectionSettings.fileNameMaskA = (67108864 >>> 90 | 67108864 << -90) & ~0;
        ProtectionSettings.fileNameMaskB = -1 >>> 139 | -1 << -139;
        ProtectionSettings.fileNameSalt = Long.reverse(-3472380912606007756L);
        ProtectionSettings.dumpFlowStyle = Integer.reverse(Integer.MIN_VALUE);
        ProtectionSettings.yamlKeyOffset = Integer.reverse(1073741824);
        ProtectionSettings.yamlKeySeed = Long.reverse(-3472380912606007756L);
        ProtectionSettings.firstIndex = (0 >>> 118 | 0 << ~118 + 1) & ~0;
        ProtectionSettings.labelOffsetA = (12 >>> 2 | 12 << -2) & ~0;
        ProtectionSettings.labelSeedA = Long.reverse(-3472380912606007756L);
        ProtectionSettings.labelOffsetB = Integer.reverse(536870912);
        ProtectionSettings.labelSeedB = Long.reverse(-3472380912606007756L);
        ProtectionSettings.labelOffsetC = (83886080 >>> 216 | 83886080 << ~216 + 1) & ~0;
        ProtectionSettings.labelSeedC = Long.reverse(-2751804972226728396L);
        ProtectionSettings.labelMaskC = Long.reverse(1585267068834414592L);
        ProtectionSettings.labelOffsetD = -1073741824 >>> 93 | -1073741824 << ~93 + 1;
        ProtectionSettings.labelSeedD = Long.reverse(-2751804972226728396L);
        ProtectionSettings.labelMaskD = Long.reverse(1585267068834414592L);
        ProtectionSettings.labelOffsetE = Integer.reverse(-536870912);
        ProtectionSettings.labelSeedE = Long.reverse(-3472380912606007756L);
        ProtectionSettings.labelOffsetF = 2097152 >>> 242 | 2097152 << -242;
        ProtectionSettings.labelSeedF = Long.reverse(-2751804972226728396L);
        ProtectionSettings.labelMaskF = Long.reverse(1585267068834414592L);
        ProtectionSettings.labelMaskG = (2304 >>> 8 | 2304 << -8) & ~0;
        ProtectionSettings.labelLimitG = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
        ProtectionSettings.labelSeedG = Long.reverse(-3472380912606007756L);
        ProtectionSettings.labelOffsetH = 5 >>> 127 | 5 << -127;
        ProtectionSettings.labelSeedH = Long.reverse(-3472380912606007756L);
        ProtectionSettings.initialFlag = (512 >>> 169 | 512 << ~169 + 1) & ~0;
        ProtectionSettings.pathFlagA = Integer.reverse(Integer.MIN_VALUE);
        ProtectionSettings.pathFlagB = 134217728 >>> 187 | 134217728 << -187;
        ProtectionSettings.pathFlagC = Integer.reverse(Integer.MIN_VALUE);
        ProtectionSettings.argCount = Integer.reverse(0);
        ProtectionSettings.cacheSize = Integer.reverse(-805306368);
        ProtectionSettings.tableSize = 1476395008 >>> 187 | 1476395008 << ~187 + 1;
        ProtectionSettings.decryptedCache = new String[ProtectionSettings.cacheSize];
        ProtectionSettings.encryptedTable = new String[ProtectionSettings.tableSize];
        initTables();
    }
}
