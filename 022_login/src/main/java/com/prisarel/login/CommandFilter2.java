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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandFilter2 implements EventListener {

    private final CallSiteStrings context;
    private final Set<String> allowedNames = ConcurrentHashMap.newKeySet();
    private final Set<String> hiddenNames = ConcurrentHashMap.newKeySet();
    private final EnumMap<AuthMode2, Listener2> listeners = new EnumMap<>(AuthMode2.class);

    public CommandFilter2(CallSiteStrings context) {
        this.context = context;
    }

    public Set<String> getAllowedNames() {
        return allowedNames;
    }

    public void clearNames() {
        allowedNames.clear();
        hiddenNames.clear();
        synchronized (listeners) {
            listeners.forEach((authMode, listener) -> {
                if (authMode != AuthMode2.DEFAULT) {
                    listener.onStop();
                }
            });
        }
    }

    @Override
    public void handle(CallSiteStrings event) {
        StrategyConfig2 strategy = event.getStrategy();
        if (strategy.getCommandName() != ConnectionState.IDLE) {
            applyMode(flagBk != 0);
        }
    }

    public boolean isAllowed(String cmd) {
        if (hiddenNames.stream().anyMatch(cmd::equals)) {
            return flagBh != 0;
        }
        List<String> keys = BuildFlags.ALLOWED_COMMANDS.resolve(new Object[argCountBi]);
        return keys.stream()
                .noneMatch(key -> !key.isEmpty() && (key.equals(decodeStr0(flagBl, keyBm)) || cmd.equals(key))
                        ? (flagBn & 1) != 0
                        : (elseBit & 1) != 0);
    }

    public void applyMode(boolean onlyResetCommand) {
        clearNames();
        AuthMode2[] values = AuthMode2.values();
        for (int i = firstModeIndex, length = values.length; i < length; i++) {
            AuthMode2 authMode = values[i];
            if (onlyResetCommand || authMode != AuthMode2.DEFAULT) {
                applyTo(authMode);
            }
        }
    }

    private void applyTo(AuthMode2 authMode) {
        ScheduledTask2 scheduler = this.context.getStore();
        String group = authMode.getLabel();
        AbstractAuthCommand authCommand = authMode.getCommand();
        boolean async = authMode.isAsync();

        String prefix = decodeStr1(zeroA3, keyB) + group;
        if (scheduler.containsKey(decodeStr2(codeTable & maskD2, decryptKey))) {
            prefix = decodeStr3(keyMaskF, keyMaskG ^ keyMaskH) + group;
        }

        boolean createFile = keyMaskI != 0;
        List<String> names;
        String aliases = null;
        String fileName;
        checks:
        {
            if (authMode != AuthMode2.DEFAULT) {
                createFile = scheduler.initFile(prefix + decodeStr4(enabledMaskJ, disabledMask ^ keyMaskL), keyMaskM != 0);

                names = scheduler.getStringList(prefix + decodeStr5(keyMaskN, keyMaskO));
                aliases = scheduler.getString(prefix + decodeStr6(keyMaskP, keyMaskQ));

                fileName = scheduler.put(prefix + decodeStr7(keyMaskR, keyMaskS ^ keyMaskT), decodeStr8(keyMaskU, keyMaskV ^ keyMaskW));

                if (createFile) {
                    String s = group;
                    int x = keyMaskX;
                    switch (s.hashCode()) {
                        case -318452137:
                            if (s.equals(decodeStr10(keyMaskAK, keyMaskAL ^ keyMaskAM)))
                                x = keyMaskAN;
                            break;
                        case 96619420:
                            if (s.equals(decodeStr11(keyMaskAC, keyMaskAD ^ keyMaskAE)))
                                x = keyMaskAF;
                            break;
                        case 1082600804:
                            if (s.equals(decodeStr12(keyMaskAO, keyMaskAP ^ keyMaskAQ)))
                                x = keyMaskAR;
                            break;
                        case 1671380268:
                            if (s.equals(decodeStr13(keyMaskY, keyMaskZ ^ keyMaskAA)))
                                x = keyMaskAB;
                            break;
                        case -1548612125:
                            if (s.equals(decodeStr9(keyMaskAG, keyMaskAH ^ keyMaskAI)))
                                x = keyMaskAJ;
                            break;
                        default:
                            break;
                    }

                    // groups 2 to 4 additionally depend on the extra option below
                    switch (x) {
                        case 0:
                            if (!FeatureFlags.PRIMARY_OPTION.isEnabled()) {
                                createFile = keyMaskAS != 0;
                            }
                            break checks;
                        case 1:
                            if (!FeatureFlags.SECONDARY_OPTION.isEnabled()) {
                                createFile = keyMaskAT != 0;
                            }
                            break checks;
                        case 2:
                        case 3:
                            if (BuildFlags.OVERRIDE_OPTION.isEnabled())
                                createFile = keyMaskAU != 0;
                            break;
                        case 4:
                            break;
                        default:
                            break checks;
                    }
                    if (!BuildFlags.EXTRA_OPTION.isEnabled())
                        createFile = keyMaskAV != 0;
                }
            } else {
                names = Collections.singletonList(decodeStr14(sessionKeyAw & maskAx, keyAy));
                fileName = decodeStr15(maskAz, keyBa ^ keyBb);
            }
        }

        if (createFile) {
            if (names.isEmpty()) {
                names = Collections.singletonList(group);
            } else if (names.size() > singleNameLimit) {
                authCommand.setNames(new ArrayList<>(names).subList(aliasStartIndex, names.size()));
            }
            if (aliases != null)
                authCommand.addFilter(aliases);
            authCommand.setLabel(fileName);
            authCommand.setCommandName(names.get(listIndexBe));

            String allowedCommand = (char) charCodeBf + context.getName().toLowerCase(Locale.ENGLISH) + (char) charCodeBg;

            allowedNames.add(allowedCommand);
            names.stream()
                    .map(s -> s.toLowerCase(Locale.ENGLISH))
                    .forEach(s -> {
                        if (async) {
                            hiddenNames.add((char) charCodeBp + s);
                            hiddenNames.add(allowedCommand + s);
                        }
                        allowedNames.add((char) charCodeBq + s);
                    });

            synchronized (listeners) {
                listeners.put(authMode, authCommand.attach((context)));
            }
        }
    }

    private static long keyB;
    private static int codeTable;
    private static int maskD2;
    private static long decryptKey;
    private static int keyMaskF;
    private static long keyMaskG;
    private static long keyMaskH;
    private static int keyMaskI;
    private static int enabledMaskJ;
    private static long disabledMask;
    private static long keyMaskL;
    private static int keyMaskM;
    private static int keyMaskN;
    private static long keyMaskO;
    private static int keyMaskP;
    private static long keyMaskQ;
    private static int keyMaskR;
    private static long keyMaskS;
    private static long keyMaskT;
    private static int keyMaskU;
    private static long keyMaskV;
    private static long keyMaskW;
    private static int keyMaskX;
    private static int keyMaskY;
    private static long keyMaskZ;
    private static long keyMaskAA;
    private static int keyMaskAB;
    private static int keyMaskAC;
    private static long keyMaskAD;
    private static long keyMaskAE;
    private static int keyMaskAF;
    private static int keyMaskAG;
    private static long keyMaskAH;
    private static long keyMaskAI;
    private static int keyMaskAJ;
    private static int keyMaskAK;
    private static long keyMaskAL;
    private static long keyMaskAM;
    private static int keyMaskAN;
    private static int keyMaskAO;
    private static long keyMaskAP;
    private static long keyMaskAQ;
    private static int keyMaskAR;
    private static int keyMaskAS;
    private static int keyMaskAT;
    private static int keyMaskAU;
    private static int keyMaskAV;
    private static int sessionKeyAw;
    private static int maskAx;
    private static long keyAy;
    private static int maskAz;
    private static long keyBa;
    private static long keyBb;
    private static int singleNameLimit;
    private static int aliasStartIndex;
    private static int listIndexBe;
    private static int charCodeBf;
    private static int charCodeBg;
    private static int flagBh;
    private static int argCountBi;
    private static int firstModeIndex;
    private static int flagBk;
    private static int flagBl;
    private static long keyBm;
    private static int flagBn;
    private static int elseBit;
    private static int charCodeBp;
    private static int charCodeBq;
    private static int decodedCacheSize;
    private static int encryptedCount;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;
    private static long key_field;
    private static int zeroA3 = Integer.reverse(0);

    static {
        keyB = Long.reverse(-8012801938452814991L);
        codeTable = (4194304 >>> 246 | 4194304 << -246) & ~0;
        maskD2 = Integer.reverse(-1);
        decryptKey = Long.reverse(-8012801938452814991L);
        keyMaskF = 16 >>> 3 | 16 << -3;
        keyMaskG = Long.reverse(-4121691860404706447L);
        keyMaskH = Long.reverse(6196953087261802496L);
        keyMaskI = Integer.reverse(Integer.MIN_VALUE);
        enabledMaskJ = Integer.reverse(-1073741824);
        disabledMask = Long.reverse(-4121691860404706447L);
        keyMaskL = Long.reverse(6196953087261802496L);
        keyMaskM = 16384 >>> 142 | 16384 << ~142 + 1;
        keyMaskN = Integer.reverse(536870912);
        keyMaskO = Long.reverse(-8012801938452814991L);
        keyMaskP = Integer.reverse(-1610612736);
        keyMaskQ = Long.reverse(-8012801938452814991L);
        keyMaskR = Integer.reverse(1610612736);
        keyMaskS = Long.reverse(-4121691860404706447L);
        keyMaskT = Long.reverse(6196953087261802496L);
        keyMaskU = 917504 >>> 209 | 917504 << ~209 + 1;
        keyMaskV = Long.reverse(-4121691860404706447L);
        keyMaskW = Long.reverse(6196953087261802496L);
        keyMaskX = (-1 >>> 65 | -1 << ~65 + 1) & ~0;
        keyMaskY = 65536 >>> 77 | 65536 << -77;
        keyMaskZ = Long.reverse(-4121691860404706447L);
        keyMaskAA = Long.reverse(6196953087261802496L);
        keyMaskAB = Integer.reverse(0);
        keyMaskAC = 147456 >>> 78 | 147456 << -78;
        keyMaskAD = Long.reverse(-4121691860404706447L);
        keyMaskAE = Long.reverse(6196953087261802496L);
        keyMaskAF = (32768 >>> 143 | 32768 << ~143 + 1) & ~0;
        keyMaskAG = (20 >>> 97 | 20 << ~97 + 1) & ~0;
        keyMaskAH = Long.reverse(-4121691860404706447L);
        keyMaskAI = Long.reverse(6196953087261802496L);
        keyMaskAJ = 256 >>> 103 | 256 << ~103 + 1;
        keyMaskAK = -1073741822 >>> 62 | -1073741822 << -62;
        keyMaskAL = Long.reverse(-4121691860404706447L);
        keyMaskAM = Long.reverse(6196953087261802496L);
        keyMaskAN = (384 >>> 167 | 384 << -167) & ~0;
        keyMaskAO = 100663296 >>> 87 | 100663296 << -87;
        keyMaskAP = Long.reverse(-4121691860404706447L);
        keyMaskAQ = Long.reverse(6196953087261802496L);
        keyMaskAR = Integer.reverse(536870912);
        keyMaskAS = 0 >>> 222 | 0 << -222;
        keyMaskAT = (0 >>> 220 | 0 << -220) & ~0;
        keyMaskAU = (0 >>> 222 | 0 << ~222 + 1) & ~0;
        keyMaskAV = Integer.reverse(0);
        sessionKeyAw = (1703936 >>> 241 | 1703936 << ~241 + 1) & ~0;
        maskAx = Integer.reverse(-1);
        keyAy = Long.reverse(-8012801938452814991L);
        maskAz = -1073741823 >>> 29 | -1073741823 << ~29 + 1;
        keyBa = Long.reverse(-4121691860404706447L);
        keyBb = Long.reverse(6196953087261802496L);
        singleNameLimit = (1073741824 >>> 62 | 1073741824 << ~62 + 1) & ~0;
        aliasStartIndex = Integer.reverse(Integer.MIN_VALUE);
        listIndexBe = Integer.reverse(0);
        charCodeBf = 788529152 >>> 184 | 788529152 << ~184 + 1;
        charCodeBg = Integer.reverse(1543503872);
        flagBh = 0 >>> 58 | 0 << ~58 + 1;
        argCountBi = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        firstModeIndex = (0 >>> 77 | 0 << -77) & ~0;
        flagBk = Integer.reverse(0);
        flagBl = (251658240 >>> 248 | 251658240 << ~248 + 1) & ~0;
        keyBm = Long.reverse(-8012801938452814991L);
        flagBn = (67108864 >>> 186 | 67108864 << ~186 + 1) & ~0;
        elseBit = 0 >>> 66 | 0 << -66;
        charCodeBp = Integer.reverse(-201326592);
        charCodeBq = Integer.reverse(-201326592);
        decodedCacheSize = Integer.reverse(134217728);
        encryptedCount = (4096 >>> 136 | 4096 << ~136 + 1) & ~0;
        decodedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts and caches the string at the given index; reached by name through the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x6aL ^ 0x3d97dcec4fd231b2L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 98, 69));
            }
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKeyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap method that links each call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandFilter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0, 66),
                            CommandFilter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68) + name
                    + StringDecoder7.B("", (byte) 0, 66) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            key_field = -8158640930074447005L;
            long seed2 = key_field ^ 0x3d97dcec4fd231b2L;
            Cipher decodeKey5 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte) (seed2 >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKeyBytes[i] = (byte) (seed2 << (i * 8) >>> 56);
            }
            decodeKey5.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeStr0(int seed, long callId){
        Linkage linked = Linkage.cells.get(0);
        if (linked == null){
            try{
                linked = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle handle0(){
        Linkage linked = Linkage.cells.get(1);
        if (linked == null){
            try{
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandFilter2.class,
                        "", type0()), null);
            }catch (ReflectiveOperationException t){
                linked = Linkage.keep(1, null, Linkage.failure(t));
            }
            catch (LinkageError e){
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type0(){
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType type1(){
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeStr1(int seed, long callId){
        Linkage linked = Linkage.cells.get(2);
        if (linked == null){
            try{
                linked = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr2(int seed, long callId){
        Linkage linked = Linkage.cells.get(3);
        if (linked == null){
            try{
                linked = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr3(int seed, long callId){
        Linkage linked = Linkage.cells.get(4);
        if (linked == null){
            try{
                linked = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr4(int seed, long callId){
        Linkage linked = Linkage.cells.get(5);
        if (linked == null){
            try{
                linked = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr5(int seed, long callId){
        Linkage linked = Linkage.cells.get(6);
        if (linked == null){
            try{
                linked = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr6(int seed, long callId){
        Linkage linked = Linkage.cells.get(7);
        if (linked == null){
            try{
                linked = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr7(int seed, long callId){
        Linkage linked = Linkage.cells.get(8);
        if (linked == null){
            try{
                linked = Linkage.keep(8, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr8(int seed, long callId){
        Linkage linked = Linkage.cells.get(9);
        if (linked == null){
            try{
                linked = Linkage.keep(9, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr9(int seed, long callId){
        Linkage linked = Linkage.cells.get(10);
        if (linked == null){
            try{
                linked = Linkage.keep(10, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr10(int seed, long callId){
        Linkage linked = Linkage.cells.get(11);
        if (linked == null){
            try{
                linked = Linkage.keep(11, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr11(int seed, long callId){
        Linkage linked = Linkage.cells.get(12);
        if (linked == null){
            try{
                linked = Linkage.keep(12, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr12(int seed, long callId){
        Linkage linked = Linkage.cells.get(13);
        if (linked == null){
            try{
                linked = Linkage.keep(13, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr13(int seed, long callId){
        Linkage linked = Linkage.cells.get(14);
        if (linked == null){
            try{
                linked = Linkage.keep(14, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr14(int seed, long callId){
        Linkage linked = Linkage.cells.get(15);
        if (linked == null){
            try{
                linked = Linkage.keep(15, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeStr15(int seed, long callId){
        Linkage linked = Linkage.cells.get(16);
        if (linked == null){
            try{
                linked = Linkage.keep(16, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError e){
                linked = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(seed, callId);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {

        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(17);

        Linkage(Object value, LinkageError error){

            this.value = value;
            this.error = error;
        }

        static Linkage keep(int seed, Object value, LinkageError error){
            cells.compareAndSet(seed, null, new Linkage(value, error));
            return cells.get(seed);
        }

        Object get(){
            if (error != null) throw this.error;
           return value;
        }
        static Object site(final MethodHandle handle, final Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle h, final Object... args) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(((Class<?>) args[2])).invoke(h.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(final ReflectiveOperationException r) {
            if (r.getCause() instanceof LinkageError) {
                return (LinkageError) r.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException) {
                e = new IllegalAccessError(r.getMessage());
            }
            if (r instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(r.getMessage());
            }
            if (r instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(r.getMessage());
            }
            e.initCause((r.getCause() != null) ? r.getCause() : r);
            return e;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T { throw (T) t; }
    }
}
