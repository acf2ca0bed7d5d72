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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable2
extends AbstractAuthHandler2 {
    private static int stringTableSize;
    private static long maskAz;
    private static long keyMaskZ;
    private static int keyMaskP;
    private static int keyMaskX;
    private static int keyMaskAG;
    private static int keyMaskAO;
    private static int keyMaskAP;
    private static long maskBe;
    private static long keyMaskF;
    private static String[] decodedStrings;
    private static long keyMaskAC;
    private static long keyMaskAQ;
    private static int disabledMask;
    private static int enabledMask;
    private static int keyMaskAA;
    private static int flagBa;
    private static int maskAx;
    private static long keyMaskAM;
    private static long encodedStringCount;
    private static int decodedCapacity;
    private static long keyMaskI;
    private static String[] encryptedStrings;
    private static long keyMaskAT;
    private static int delayCountAk;
    private static long keyBb;
    private static long keyMaskO;
    private static long keyMaskL;
    private static long keyMaskAF;
    private static int keyMaskAS;
    private static int encodedStrings = 0 >>> 80 << 47;
    private static int decodedStringCount;
    private static int flagBf;
    private static int flagAh;
    private static long keyMaskAL;
    private static long sessionKeyAw;
    private static int encryptedCapacity;
    private static int keyMaskAR;
    private static int maskAy;
    private static int encryptedTableSize;
    private static long keyMaskY;
    private static long keyMaskG = Long.reverse(2608595340138432007L);
    private static int keyMaskQ;

    static {
        keyMaskI = Long.reverse(Long.MIN_VALUE);
        enabledMask = Integer.reverse(0);
        disabledMask = 2097152 >>> 181 | 2097152 << -181;
        keyMaskL = Long.reverse(2608595340138432007L);
        keyMaskO = Long.reverse(Long.MIN_VALUE);
        keyMaskP = Integer.reverse(0);
        keyMaskQ = Integer.reverse(0);
        keyMaskX = Integer.reverse(1073741824);
        keyMaskY = Long.reverse(2608595340138432007L);
        keyMaskZ = Long.reverse(Long.MIN_VALUE);
        keyMaskAA = (768 >>> 136 | 768 << ~136 + 1) & ~0;
        keyMaskAC = Long.reverse(2608595340138432007L);
        keyMaskAF = Long.reverse(Long.MIN_VALUE);
        keyMaskAG = (0 >>> 131 | 0 << -131) & ~0;
        flagAh = 256 >>> 232 | 256 << ~232 + 1;
        delayCountAk = Integer.reverse(536870912);
        keyMaskAL = Long.reverse(2608595340138432007L);
        keyMaskAM = Long.reverse(Long.MIN_VALUE);
        keyMaskAO = Integer.reverse(-1610612736);
        keyMaskAP = -1 >>> 75 | -1 << ~75 + 1;
        keyMaskAQ = Long.reverse(-6614776696716343801L);
        keyMaskAR = (48 >>> 35 | 48 << -35) & ~0;
        keyMaskAS = (-1 >>> 62 | -1 << ~62 + 1) & ~0;
        keyMaskAT = Long.reverse(-6614776696716343801L);
        decodedStringCount = (1835008 >>> 210 | 1835008 << ~210 + 1) & ~0;
        encodedStringCount = Long.reverse(2608595340138432007L);
        sessionKeyAw = Long.reverse(Long.MIN_VALUE);
        maskAx = (4096 >>> 41 | 4096 << ~41 + 1) & ~0;
        maskAy = Integer.reverse(-1);
        maskAz = Long.reverse(-6614776696716343801L);
        flagBa = 9 >>> 64 | 9 << -64;
        keyBb = Long.reverse(-6614776696716343801L);
        stringTableSize = Integer.reverse(1342177280);
        encryptedTableSize = Integer.reverse(-1);
        maskBe = Long.reverse(-6614776696716343801L);
        flagBf = 0 >>> 228 | 0 << ~228 + 1;
        decodedCapacity = Integer.reverse(-805306368);
        encryptedCapacity = Integer.reverse(-805306368);
        decodedStrings = new String[decodedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initStrings();
    }

    @Override
    public boolean isEnabled() {
        return flagBf != 0;
    }

    public EncryptedStringTable2(PluginContext pluginContext) {
        super(pluginContext, EncryptedStringTable2.decryptSite0(encodedStrings, keyMaskG ^ keyMaskI));
    }

    @Override
    public void sendUsage(PluginInstance pluginInstance, LoginPlayer loginPlayer, PlayerSession playerSession) {
        loginPlayer.sendObject(EncryptedStringTable2.decryptSite1(delayCountAk, keyMaskAL ^ keyMaskAM));
        loginPlayer.sendObject(EncryptedStringTable2.decryptSite2(keyMaskAO & keyMaskAP, keyMaskAQ));
        loginPlayer.sendObject(EncryptedStringTable2.decryptSite3(keyMaskAR & keyMaskAS, keyMaskAT));
        loginPlayer.sendObject(EncryptedStringTable2.decryptSite4(decodedStringCount, encodedStringCount ^ sessionKeyAw));
        loginPlayer.sendObject(EncryptedStringTable2.decryptSite5(maskAx & maskAy, maskAz));
        loginPlayer.sendObject(EncryptedStringTable2.decryptSite6(flagBa, keyBb));
        loginPlayer.sendObject(EncryptedStringTable2.decryptSite7(stringTableSize & encryptedTableSize, maskBe));
    }

    @Override
    public void handle(PluginInstance pluginInstance, LoginPlayer loginPlayer, PlayerSession playerSession, ActionKind actionKind) {
        pluginInstance.getSessionFlow().reset();
        super.handle(pluginInstance, loginPlayer, playerSession, actionKind);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)70, 67), EncryptedStringTable2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)70, 70) + string + StringDecoder7.F("", (byte)70, 70) + methodType.toString(), e);
        }
    }

    @Override
    public boolean canExecute(PluginInstance pluginInstance, LoginPlayer loginPlayer, PlayerSession playerSession) {
        if (pluginInstance.getConnection().getState() != ConnectionState.READY) {
            pluginInstance.getSessionFlow().reset();
            return enabledMask != 0;
        }
        PlayerManager playerManager = pluginInstance.getPlayerManager();
        if (playerManager.hasPlayer(EncryptedStringTable2.decryptSite8(disabledMask, keyMaskL ^ keyMaskO))) {
            pluginInstance.getSessionFlow().reset();
            return keyMaskP != 0;
        }
        if (!pluginInstance.getSessionFlow().isActive()) {
            pluginInstance.getSessionFlow().reset();
            return keyMaskQ != 0;
        }
        if (Messenger2.isAvailable()) {
            if (playerManager.hasPlayer(EncryptedStringTable2.decryptSite9(keyMaskX, keyMaskY ^ keyMaskZ)) || playerManager.hasPlayer(EncryptedStringTable2.decryptSite10(keyMaskAA, keyMaskAC ^ keyMaskAF))) {
                return flagAh != 0;
            }
        }
        pluginInstance.getSessionFlow().reset();
        return keyMaskAG != 0;
    }

    // Fills the encrypted string table; only the first case runs.
    private static void initStrings() {
        try {
            keyMaskF = -2277961833238639580L;
            long l = keyMaskF ^ 0x820606AD8EC56E61L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        EncryptedStringTable2.encryptedStrings[0] = StringDecoder7.D("", (byte)113, 68);
                        EncryptedStringTable2.encryptedStrings[1] = StringDecoder7.C("", (byte)113, 67);
                        EncryptedStringTable2.encryptedStrings[2] = StringDecoder7.F("", (byte)113, 70);
                        EncryptedStringTable2.encryptedStrings[3] = StringDecoder7.E("", (byte)113, 69);
                        EncryptedStringTable2.encryptedStrings[4] = StringDecoder7.C("", (byte)113, 67);
                        EncryptedStringTable2.encryptedStrings[5] = StringDecoder7.B("", (byte)113, 66);
                        EncryptedStringTable2.encryptedStrings[6] = StringDecoder7.C("", (byte)113, 67);
                        EncryptedStringTable2.encryptedStrings[7] = StringDecoder7.A("", (byte)113, 65);
                        EncryptedStringTable2.encryptedStrings[8] = StringDecoder7.B("", (byte)113, 66);
                        EncryptedStringTable2.encryptedStrings[9] = StringDecoder7.A("", (byte)113, 65);
                        EncryptedStringTable2.encryptedStrings[10] = StringDecoder7.E("", (byte)113, 69);
                        break;
                    }
                    case 1: {
                        EncryptedStringTable2.encryptedStrings[0] = StringDecoder7.E("", (byte)113, 69);
                        EncryptedStringTable2.encryptedStrings[1] = StringDecoder7.B("", (byte)113, 66);
                        EncryptedStringTable2.encryptedStrings[2] = StringDecoder7.D("", (byte)113, 68);
                        EncryptedStringTable2.encryptedStrings[3] = StringDecoder7.F("", (byte)113, 70);
                        EncryptedStringTable2.encryptedStrings[4] = StringDecoder7.A("", (byte)113, 65);
                        EncryptedStringTable2.encryptedStrings[5] = StringDecoder7.F("", (byte)113, 70);
                        EncryptedStringTable2.encryptedStrings[6] = StringDecoder7.A("", (byte)113, 65);
                        EncryptedStringTable2.encryptedStrings[7] = StringDecoder7.D("", (byte)113, 68);
                        EncryptedStringTable2.encryptedStrings[8] = StringDecoder7.F("", (byte)113, 70);
                        EncryptedStringTable2.encryptedStrings[9] = StringDecoder7.A("", (byte)113, 65);
                        EncryptedStringTable2.encryptedStrings[10] = StringDecoder7.A("", (byte)113, 65);
                        break;
                    }
                    case 2: {
                        EncryptedStringTable2.encryptedStrings[0] = StringDecoder7.D("", (byte)113, 68);
                        break;
                    }
                    case 4: {
                        EncryptedStringTable2.encryptedStrings[0] = StringDecoder7.B("", (byte)113, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw EncryptedStringTable2.rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from bootstrap.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l = l ^ 1L ^ 0x820606AD8EC56E61L;
        if (EncryptedStringTable2.decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                byte[] arrby = new byte[]{};
                cipher = Cipher.getInstance(new String(arrby, StandardCharsets.UTF_8));
                arrby = new byte[]{};
                secretKeyFactory = SecretKeyFactory.getInstance(new String(arrby, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)109, 68));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            EncryptedStringTable2.decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStringTable2.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return EncryptedStringTable2.decodedStrings[n];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decryptSite0(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable2.class, "", EncryptedStringTable2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptSite1(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite10(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(EncryptedStringTable2.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStringTable2.stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error2) {
                throw error2;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error2) {
                throw error2;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}
