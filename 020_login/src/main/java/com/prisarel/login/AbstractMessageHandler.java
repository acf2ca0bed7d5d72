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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public abstract class AbstractMessageHandler implements ActionHandler, AuthCheck {

    private final PluginContext context;
    private final String name;

    public abstract void dispatch(
            PluginHost plugin,
            AuthPlayer player,
            ServerConnection2 serverConnection,
            Messenger2 messenger
    );

    @Override
    public void handleAction(
            PluginHost plugin,
            AuthPlayer player,
            ServerConnection2 serverConnection,
            Messenger2 messenger,
            AuthMode mode
    ) {
        if (mode == AuthMode.CONFIRM) {
            CommandRouter command = (CommandRouter) CommandHandler2.provider.get();
            try {
                String label = command.getLabel();
                String[] args = new String[argCount];
                args[commandArgSlot] = decryptSite0(commandArgIndex, commandArgKey ^ commandArgMask);
                args[nameArgSlot] = name;
                command.execute(player, label, args);
            } catch (Exception e) {
                serverConnection.getSession().sendMessage(decryptSite1(failureMessageIndex, failureMessageKey ^ failureMessageMask));
                Logger2.log(decryptSite2(logPrefixIndex, logPrefixKey ^ logPrefixMask) + command.getLabel().toLowerCase(Locale.ENGLISH) + decryptSite3(logInfixIndex, logInfixKey ^ logInfixMask) + player.getName() + decryptSite4(logSuffixIndex & logSuffixIndexMask, logSuffixKey), e, new Object[logArgCount]);
            }
        }
        AuthCheck.super.handleAction(plugin, player, serverConnection, messenger, mode);
    }

    @Override
    public StringCipher3[] buildRecords(
            PluginHost plugin,
            AuthPlayer player,
            ServerConnection2 serverConnection,
            Messenger2 messenger
    ) {
        String confirmText, cancelText, confirmDetail;
        if (serverConnection.isReady()) {
            confirmText = decryptSite5(readyConfirmIndex & readyConfirmIndexMask, readyConfirmKey);
            cancelText = decryptSite6(readyCancelIndex, readyCancelKey ^ readyCancelMask);
            confirmDetail = decryptSite7(readyDetailIndex, readyDetailKey ^ readyDetailMask);
        } else {
            confirmText = decryptSite8(waitingConfirmIndex, waitingConfirmKey ^ waitingConfirmMask);
            cancelText = decryptSite9(waitingCancelIndex, waitingCancelKey ^ waitingCancelMask);
            confirmDetail = decryptSite10(waitingDetailIndex, waitingDetailKey);
        }

        dispatch(plugin, player, serverConnection, messenger);

        return new StringCipher3[] {
                new StringCipher3(AuthMode.CONFIRM, new KeyValuePair(confirmText, confirmDetail)),
                new StringCipher3(AuthMode.CANCEL, new KeyValuePair(cancelText, null))
        };
    }

    @Generated
    public AbstractMessageHandler(
            PluginContext context,
            String name
    ) {
        this.context = context;
        this.name = name;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Override
    @Generated
    public PluginContext getContext() {
        return this.context;
    }

    // Indices and key parts used to look up the encrypted strings
    private static int logSuffixIndexMask;
    private static long logPrefixKey;
    private static int logPrefixIndex;
    private static long logInfixKey;
    private static long readyDetailKey;
    private static long failureMessageKey;
    private static long logPrefixMask;
    private static long logInfixMask;
    private static int decryptedCount;
    private static int cancelRecordSlot;
    private static int argCount;
    private static long waitingDetailKey;
    private static int logSuffixIndex;
    private static long readyCancelMask;
    private static int readyConfirmIndexMask;
    private static long readyCancelKey;
    private static int logInfixIndex;
    private static String[] decryptedStrings;
    private static int waitingDetailIndex;
    private static int waitingConfirmIndex;
    private static int commandArgIndex;
    private static int waitingCancelIndex;
    private static int encryptedCount;
    private static long waitingCancelKey;
    private static int nameArgSlot;
    private static long cipherSeed;
    private static long commandArgKey;
    private static int readyDetailIndex;
    private static int logArgCount;
    private static int readyConfirmIndex = Integer.reverse(0);
    private static int recordCount;
    private static int readyCancelIndex;
    private static long waitingConfirmMask;
    private static long commandArgMask;
    private static long waitingConfirmKey;
    private static int confirmRecordSlot;
    private static long waitingCancelMask;
    private static long readyDetailMask;
    private static int failureMessageIndex;
    private static int commandArgSlot;
    private static String[] encryptedStrings;
    private static long logSuffixKey;
    private static long readyConfirmKey;
    private static long failureMessageMask;

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 121, 67), AbstractMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 121, 65) + name + StringDecoder7.E("", (byte) 121, 69) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = -1531331188689521764L;
            long cookieSeed = cipherSeed ^ 0x47d9ce4b8ce5d3dbL;
            byte[] seedByte = new byte[]{};
            Cipher cipher = Cipher.getInstance(new String(seedByte, StandardCharsets.UTF_8));
            seedByte = new byte[]{};
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(seedByte, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cookieSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cookieSeed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int i, long cookie)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        cookie ^= 0x77L;
        cookie ^= 0x47d9ce4b8ce5d3dbL;
        if (decryptedStrings[i] == null) {
            byte[] seedByte;
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                seedByte = new byte[]{};
                cipher = Cipher.getInstance(new String(seedByte, StandardCharsets.UTF_8));
                seedByte = new byte[]{};
                secretKeyFactory = SecretKeyFactory.getInstance(new String(seedByte, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 71, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cookie >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (cookie << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        readyConfirmIndexMask = Integer.reverse(-1);
        readyConfirmKey = Long.reverse(-2896671021329679017L);
        readyCancelIndex = Integer.reverse(Integer.MIN_VALUE);
        readyCancelKey = Long.reverse(4164973194387258711L);
        readyCancelMask = Long.reverse(-1297036692682702848L);
        readyDetailIndex = Integer.reverse(1073741824);
        readyDetailKey = Long.reverse(4164973194387258711L);
        readyDetailMask = Long.reverse(-1297036692682702848L);
        waitingConfirmIndex = Integer.reverse(-1073741824);
        waitingConfirmKey = Long.reverse(4164973194387258711L);
        waitingConfirmMask = Long.reverse(-1297036692682702848L);
        waitingCancelIndex = 32768 >>> 77 | 32768 << -77;
        waitingCancelKey = Long.reverse(4164973194387258711L);
        waitingCancelMask = Long.reverse(-1297036692682702848L);
        waitingDetailIndex = Integer.reverse(-1610612736);
        waitingDetailKey = Long.reverse(-2896671021329679017L);
        recordCount = 1 >>> 95 | 1 << -95;
        confirmRecordSlot = Integer.reverse(0);
        cancelRecordSlot = 536870912 >>> 93 | 536870912 << -93;
        argCount = Integer.reverse(1073741824);
        commandArgSlot = (0 >>> 36 | 0 << -36) & 0xFFFFFFFF;
        commandArgIndex = Integer.reverse(1610612736);
        commandArgKey = Long.reverse(4164973194387258711L);
        commandArgMask = Long.reverse(-1297036692682702848L);
        nameArgSlot = Integer.reverse(Integer.MIN_VALUE);
        failureMessageIndex = Integer.reverse(-536870912);
        failureMessageKey = Long.reverse(4164973194387258711L);
        failureMessageMask = Long.reverse(-1297036692682702848L);
        logPrefixIndex = (32768 >>> 12 | 32768 << ~12 + 1) & 0xFFFFFFFF;
        logPrefixKey = Long.reverse(4164973194387258711L);
        logPrefixMask = Long.reverse(-1297036692682702848L);
        logInfixIndex = Integer.reverse(-1879048192);
        logInfixKey = Long.reverse(4164973194387258711L);
        logInfixMask = Long.reverse(-1297036692682702848L);
        logSuffixIndex = Integer.reverse(1342177280);
        logSuffixIndexMask = Integer.reverse(-1);
        logSuffixKey = Long.reverse(-2896671021329679017L);
        logArgCount = Integer.reverse(0);
        decryptedCount = 22528 >>> 171 | 22528 << -171;
        encryptedCount = (45056 >>> 12 | 45056 << ~12 + 1) & 0xFFFFFFFF;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static String decryptSite0(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(0, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSite = CallSiteCell.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AbstractMessageHandler.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException throwable) {
                callSite = CallSiteCell.keep(1, null, CallSiteCell.failure(throwable));
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(1, null, throwable);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String decryptSite1(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(2, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite2(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(3, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite3(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(4, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite4(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(5, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite5(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(6, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite6(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(7, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite7(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(8, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite8(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(9, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite9(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(10, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite10(int i, long l) {
        CallSiteCell callSite = CallSiteCell.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError throwable) {
                callSite = CallSiteCell.keep(11, null, throwable);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, each stored once per slot
    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(12);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException throwable) {
            LinkageError error;
            if (throwable.getCause() instanceof LinkageError) {
                error = (LinkageError) throwable.getCause();
            } else {
                error = new IncompatibleClassChangeError(throwable.getMessage());
                if (throwable instanceof IllegalAccessException) {
                    error = new IllegalAccessError(throwable.getMessage());
                }
                if (throwable instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(throwable.getMessage());
                }
                if (throwable instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(throwable.getMessage());
                }
                error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            }
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
