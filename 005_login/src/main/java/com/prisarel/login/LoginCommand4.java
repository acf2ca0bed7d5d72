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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand4 extends BaseCommand {

    private static String[] bootstrap;
    private static String[] delayCount;

    public LoginCommand4(AuthMode authMode) {
        super(authMode);
    }

    @Override
    protected void execute(CommandSenderType sender, String commandLabel, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            MessageSender.dispatch(sender, ConfigHolder.PLAYER_ONLY, new Object[emptyArgCount]);
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;
        SessionManager sessionManager = LoginCore.get();
        if (sessionManager.isBypassed(player)) {
            MessageSender.dispatch(player, ConfigHolder.ALREADY_BYPASSED, new Object[keyMaskV]);
            MessageSender.dispatch(player, MessageKeys.BYPASS_INFO, new Object[argCountM]);
            MessageSender.dispatchEvent(player, ExportEvent.BYPASS_NOTICE);
            return;
        }

        // pega o objeto para a sessao do player
        SessionHandle sessionHandle = sessionManager.requireSession(player);
        AuthSession auth = sessionHandle.getRootState();

        // calcula quais metodos a conta possui
        List<AccountStore3> enums = new ArrayList<>();
        AccountStore3[] accountStore3Values = AccountStore3.values();
        for (AccountStore3 accountStore3 : accountStore3Values) {
            if (accountStore3.resolve(auth) != null) {
                enums.add(accountStore3);
            }
        }

        switch (enums.size()) {
            case 0: { // nenhum metodo encontrado
                Object[] os = new Object[argCountI];
                os[argIndexE] = decrypt0(argCountL, argCountG ^ argCountC);
                MessageSender.dispatch(sender, ConfigHolder.NO_METHOD, os);
                break;
            }

            case 1: { // o player tem somente um metodo
                AccountStore3 accountStore3 = enums.get(argCountS);
                AuthMode mode;

                switch (accountStore3) {
                    case PRIMARY:
                        mode = AuthMode.PRIMARY;
                        break;
                    case SECONDARY:
                        mode = AuthMode.SECONDARY;

                        // exige exatamente um argumento
                        if (args.length != argIndexB) {
                            Object[] os = new Object[argIndexH];
                            os[backupRetention] = decrypt1(blobColumn, copyCount) + commandLabel
                                    + decrypt2(argCount, warnBudget) + accountStore3.label()
                                    + decrypt3(dispatchMillis, pongMillis);
                            MessageSender.dispatch(sender, ConfigHolder.USAGE, os);
                            return;
                        }
                        break;
                    default:
                        throw new IllegalStateException(
                                decrypt4(batchCount, serverMillis ^ serverLimit) + enums);
                }

                String[] splitted = new String[args.length + rateMillis];
                splitted[syncMillis] = decrypt5(passwordMinLength, passwordMaxLength ^ backupMillis);
                System.arraycopy(args, saltBytes, splitted, tabCount, args.length);

                mode.run(player, sessionHandle, mode.getValue(), splitted);
                break;
            }

            default:
            {
                // 2 ou mais vetores/tipos de acesso
                AuthStatusCallback statusCallback = sessionHandle.getLazyHolder();

                for (String msg : MessageSender.formatLines(ConfigHolder.METHOD_LIST, player, new Object[sessionTimeout])) {
                    if (msg.length() > historyMillis && msg.contains(decrypt6(historyLimit, bitCount ^ beatMillis)) && msg.contains(decrypt7(aliasCount, tickMillis))) {
                        // localiza o trecho delimitado dentro da mensagem
                        int boundInfoLowerBound = waitMillis + msg.indexOf(decrypt8(burstMillis & lineCount, tockMillis));
                        int boundInfoUpperBound = msg.lastIndexOf(decrypt9(colCount, keyCount ^ slotCount));
                        if (boundInfoUpperBound - boundInfoLowerBound <= stepCount) {
                            throw new IllegalArgumentException(decrypt10(pingMillis, clockSkew ^ lagMillis) + ConfigHolder.METHOD_LIST.getAccount().getName()[vaultMillis] + decrypt11(chunkCount, cooldownSeconds ^ beatWindow) +
                                    msg + decrypt12(expireMillis, rowCount ^ restoreMillis));
                        }

                        String main = decrypt13(recordMillis, tempCount);
                        if (boundInfoLowerBound > 0) {
                            main = msg.substring(idMillis, boundInfoLowerBound - callCount);
                        }

                        String end = decrypt14(ringCount, trailCount ^ trailMillis);
                        if (boundInfoUpperBound + pad != msg.length()) {
                            end = msg.substring(boundInfoUpperBound);
                        }

                        String pathOnly = main + msg.substring(boundInfoLowerBound, boundInfoUpperBound) + end;

                        enums.forEach(accountStore3 -> {
                            String modeValue;
                            String attachedKey;
                            switch (accountStore3) {
                                case PRIMARY:
                                    modeValue = AuthMode.PRIMARY.getInfo().getLabel();
                                    attachedKey = decrypt15(depthLimit, sampleWindow) + modeValue + decrypt16(pauseCount, holdMillis ^ sampleMillis);
                                    break;
                                case SECONDARY:
                                    modeValue = AuthMode.SECONDARY.getInfo().getLabel();
                                    attachedKey = decrypt17(slotIndex, probeMillis ^ idleMillis) + modeValue + decrypt18(zoneCount, frameMillis ^ cacheMillis) + accountStore3.label() + decrypt19(levelCount, spanMillis ^ overflowMillis);
                                    break;
                                default:
                                    throw new IllegalStateException(decrypt20(lockCount, digestMillis ^ shardMillis) + accountStore3);
                            }

                            Object[] arr = new Object[gapCount];
                            arr[gapIndex] = TextFormatter.capitalizeFirst(accountStore3.label());
                            arr[markerIndex] = modeValue;

                            statusCallback.sendWithPathOnly(TextFormatter.formatTemplate(pathOnly, arr), attachedKey);
                        });
                    } else {
                        statusCallback.sendPlain(msg);
                    }
                }
            }
        }
    }

    private static String a(int indexBootstrap, long keyBootstrap) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyEnc = keyBootstrap ^ 4L
                ^ 0xBD51FE88FEC6E49AL;
        if (bootstrap[indexBootstrap] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 74, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (keyEnc >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyEnc << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            bootstrap[indexBootstrap] = new String(cipher.doFinal(Base64.getDecoder().decode(delayCount[indexBootstrap])), StandardCharsets.UTF_8);
        }
        return bootstrap[indexBootstrap];
    }

    private static void initStrings() {
        try {
            int i;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            bufferSizeA = -2026444454128598936L;
            long keyEnc = bufferSizeA
                    ^ 0xBD51FE88FEC6E49AL;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyEnc >>> 56);
            for (i = 1; i < 8; i++) {
                key[i] = (byte) (keyEnc << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0x0: {
                        delayCount[0x0] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        delayCount[0x1] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0x2] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0x3] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0x4] = StringDecoder7.B("",
                                (byte) 16, 0x42);
                        delayCount[0x5] = StringDecoder7.B("",
                                (byte) 16, 0x42);
                        delayCount[0x6] = StringDecoder7.E("",
                                (byte) 16, 0x45);
                        delayCount[0x7] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0x8] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0x9] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0xA] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0xB] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0xC] = StringDecoder7.B("",
                                (byte) 16, 0x42);
                        delayCount[0xD] = StringDecoder7.F("",
                                (byte) 16, 0x46);
                        delayCount[0xE] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        delayCount[0xF] = StringDecoder7.F("",
                                (byte) 16, 0x46);
                        delayCount[0x10] = StringDecoder7.E("",
                                (byte) 16, 0x45);
                        delayCount[0x11] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        delayCount[0x12] = StringDecoder7.E("",
                                (byte) 16, 0x45);
                        delayCount[0x13] = StringDecoder7.F("",
                                (byte) 16, 0x46);
                        delayCount[0x14] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        break;
                    }
                    case 0x1: {
                        delayCount[0x0] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0x1] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0x2] = StringDecoder7.E("",
                                (byte) 16, 0x45);
                        delayCount[0x3] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        delayCount[0x4] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0x5] = StringDecoder7.B("",
                                (byte) 16, 0x42);
                        delayCount[0x6] = StringDecoder7.F("",
                                (byte) 16, 0x46);
                        delayCount[0x7] = StringDecoder7.F("",
                                (byte) 16, 0x46);
                        delayCount[0x8] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        delayCount[0x9] = StringDecoder7.E("",
                                (byte) 16, 0x45);
                        delayCount[0xA] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0xB] = StringDecoder7.F("",
                                (byte) 16, 0x46);
                        delayCount[0xC] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        delayCount[0xD] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0xE] = StringDecoder7.E("",
                                (byte) 16, 0x45);
                        delayCount[0xF] = StringDecoder7.D("",
                                (byte) 16, 0x44);
                        delayCount[0x10] = StringDecoder7.B("",
                                (byte) 16, 0x42);
                        delayCount[0x11] = StringDecoder7.B("",
                                (byte) 16, 0x42);
                        delayCount[0x12] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0x13] = StringDecoder7.C("",
                                (byte) 16, 0x43);
                        delayCount[0x14] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        break;
                    }
                    case 0x2: {
                        delayCount[0x0] = StringDecoder7.A("",
                                (byte) 16, 0x41);
                        break;
                    }
                    case 0x4: {
                        delayCount[0x0] = StringDecoder7.F("",
                                (byte) 16, 0x46);
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static java.lang.Object c(java.lang.invoke.MethodHandles.Lookup caller, String methodName, java.lang.invoke.MethodType type) {

        try {
            MethodType indyType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.E("",
                            (byte) 30, 0x45),
                    LoginCommand4.class.getClassLoader());
            MethodHandle handle = caller.findStatic(
                    LoginCommand4.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    indyType);

            java.lang.invoke.MethodHandle finalHandle = handle.asType(type);

            return new MutableCallSite(finalHandle);
        } catch (Exception e) {
            RuntimeException error = new RuntimeException(
                    StringDecoder7.E("",
                            (byte) 30, 0x45) +
                            methodName + StringDecoder7.B("",
                            (byte) 30, 0x42) + type.toString(),
                    e);
            throw error;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decrypt0(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(0, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(0, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand4.class,
                                "",
                                LoginCommand4.lookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType lookupType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decrypt1(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(2, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(2, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt2(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(3, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(3, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt3(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(4, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(4, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt4(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(5, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(5, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt5(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(6, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(6, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt6(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(7, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(7, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt7(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(8, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(8, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt8(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(9, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(9, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt9(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(10, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(10, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt10(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(11, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(11, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt11(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(12, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(12, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt12(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(13, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(13, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt13(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(14, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(14, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt14(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(15, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(15, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt15(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(16, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(16, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt16(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(17, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(17, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt17(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(18, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(18, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt18(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(19, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(19, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt19(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(20, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(20, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static String decrypt20(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(21, BootstrapLinkage.site(
                        LoginCommand4.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginCommand4.stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(21, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)linked.get();
            String string = (String)callSite.getTarget().invokeExact(index, key);
            return string;
        }
        catch (Throwable error) {
            throw BootstrapLinkage.pass(error);
        }
    }

    private static final class BootstrapLinkage {
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new BootstrapLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError failure;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }

    private static int keyMaskV;
    private static int slotIndex;
    private static long beatWindow;
    private static int argCountS;
    private static int waitMillis;
    private static int chunkCount;
    private static int argIndexI;
    private static long trailCount;
    private static int expireMillis;
    private static long restoreMillis;
    private static long passwordMaxLength;
    private static int gapIndex;
    private static long serverLimit;
    private static long probeMillis;
    private static int batchCount;
    private static int vaultMillis;
    private static long beatMillis;
    private static int idMillis;
    private static long argCountG;
    private static int tabCount;
    private static long spanMillis;
    private static long tempCount;
    private static int passwordMinLength;
    private static int argCountL;
    private static long serverMillis;
    private static int stepCount;
    private static int lockCount;
    private static long cacheMillis;
    private static int argCountM;
    private static long argCountC;
    private static long idleMillis;
    private static int argCount;
    private static int argIndexE;
    private static int pingMillis;
    private static int callCount;
    private static long warnBudget;
    private static long slotCount;
    private static int backupRetention;
    private static int pad;
    private static int ringCount;
    private static int argIndexB;
    private static long overflowMillis;
    private static int rateMillis;
    private static int depthLimit;
    private static int aliasCount;
    private static int gapCount;
    private static long pongMillis;
    private static int markerIndex;
    private static long shardMillis;
    private static long lagMillis;
    private static int bufferCount;
    private static int recordMillis;
    private static long frameMillis;
    private static int levelCount;
    private static int zoneCount;
    private static int argIndexH;
    private static int argCountI;
    private static long rowCount;
    private static int syncMillis;
    private static int colCount;
    private static long sampleMillis;
    private static long tickMillis;
    private static int historyMillis;
    private static int lineCount;
    private static int sessionTimeout;
    private static long digestMillis;
    private static int burstMillis;
    private static long tockMillis;
    private static int emptyArgCount;
    private static long keyCount;
    private static int pauseCount;
    private static long copyCount;
    private static int historyLimit;
    private static long bitCount;
    private static int dispatchMillis;
    private static long trailMillis;
    private static long bufferSizeA;
    private static int stackCount;
    private static long clockSkew;
    private static long holdMillis;
    private static long sampleWindow;
    private static long backupMillis;
    private static int saltBytes;
    private static long cooldownSeconds;
    private static int blobColumn;

    static {
        emptyArgCount = Integer.reverse(0);
        keyMaskV = Integer.reverse(0);
        argCountM = Integer.reverse(0);
        argIndexI = Integer.reverse(0);
        argCountI = Integer.reverse(Integer.MIN_VALUE);
        argIndexE = Integer.reverse(0);
        argCountL = Integer.reverse(0);
        argCountG = Long.reverse(1586209721847187399L);
        argCountC = Long.reverse(2305843009213693952L);
        argCountS = Integer.reverse(0);
        argIndexB = Integer.reverse(Integer.MIN_VALUE);
        argIndexH = Integer.reverse(Integer.MIN_VALUE);
        backupRetention = 0 >>> 174 | 0 << ~174 + 1;
        blobColumn = Integer.reverse(Integer.MIN_VALUE);
        copyCount = Long.reverse(3892052731060881351L);
        argCount = 524288 >>> 114 | 524288 << -114;
        warnBudget = Long.reverse(3892052731060881351L);
        dispatchMillis = Integer.reverse(-1073741824);
        pongMillis = Long.reverse(3892052731060881351L);
        batchCount = (4194304 >>> 116 | 4194304 << ~116 + 1) & ~0;
        serverMillis = Long.reverse(1586209721847187399L);
        serverLimit = Long.reverse(2305843009213693952L);
        rateMillis = Integer.reverse(Integer.MIN_VALUE);
        syncMillis = 0 >>> 6 | 0 << -6;
        passwordMinLength = Integer.reverse(-1610612736);
        passwordMaxLength = Long.reverse(1586209721847187399L);
        backupMillis = Long.reverse(2305843009213693952L);
        saltBytes = Integer.reverse(0);
        tabCount = Integer.reverse(Integer.MIN_VALUE);
        sessionTimeout = 0 >>> 184 | 0 << ~184 + 1;
        historyMillis = (25165824 >>> 55 | 25165824 << ~55 + 1) & ~0;
        historyLimit = Integer.reverse(1610612736);
        bitCount = Long.reverse(1586209721847187399L);
        beatMillis = Long.reverse(2305843009213693952L);
        aliasCount = Integer.reverse(-536870912);
        tickMillis = Long.reverse(3892052731060881351L);
        burstMillis = (16 >>> 161 | 16 << -161) & ~0;
        lineCount = (-1 >>> 141 | -1 << ~141 + 1) & ~0;
        tockMillis = Long.reverse(3892052731060881351L);
        waitMillis = Integer.reverse(Integer.MIN_VALUE);
        colCount = 4718592 >>> 147 | 4718592 << ~147 + 1;
        keyCount = Long.reverse(1586209721847187399L);
        slotCount = Long.reverse(2305843009213693952L);
        stepCount = 4096 >>> 76 | 4096 << ~76 + 1;
        pingMillis = Integer.reverse(1342177280);
        clockSkew = Long.reverse(1586209721847187399L);
        lagMillis = Long.reverse(2305843009213693952L);
        vaultMillis = 0 >>> 202 | 0 << -202;
        chunkCount = Integer.reverse(-805306368);
        cooldownSeconds = Long.reverse(1586209721847187399L);
        beatWindow = Long.reverse(2305843009213693952L);
        expireMillis = (805306368 >>> 186 | 805306368 << ~186 + 1) & ~0;
        rowCount = Long.reverse(1586209721847187399L);
        restoreMillis = Long.reverse(2305843009213693952L);
        recordMillis = Integer.reverse(-1342177280);
        tempCount = Long.reverse(3892052731060881351L);
        idMillis = 0 >>> 138 | 0 << ~138 + 1;
        callCount = 2048 >>> 75 | 2048 << -75;
        ringCount = Integer.reverse(1879048192);
        trailCount = Long.reverse(1586209721847187399L);
        trailMillis = Long.reverse(2305843009213693952L);
        pad = (32 >>> 197 | 32 << ~197 + 1) & ~0;
        depthLimit = (120 >>> 35 | 120 << ~35 + 1) & ~0;
        sampleWindow = Long.reverse(3892052731060881351L);
        pauseCount = Integer.reverse(134217728);
        holdMillis = Long.reverse(1586209721847187399L);
        sampleMillis = Long.reverse(2305843009213693952L);
        slotIndex = Integer.reverse(-2013265920);
        probeMillis = Long.reverse(1586209721847187399L);
        idleMillis = Long.reverse(2305843009213693952L);
        zoneCount = 294912 >>> 206 | 294912 << -206;
        frameMillis = Long.reverse(1586209721847187399L);
        cacheMillis = Long.reverse(2305843009213693952L);
        levelCount = Integer.reverse(-939524096);
        spanMillis = Long.reverse(1586209721847187399L);
        overflowMillis = Long.reverse(2305843009213693952L);
        lockCount = Integer.reverse(671088640);
        digestMillis = Long.reverse(1586209721847187399L);
        shardMillis = Long.reverse(2305843009213693952L);
        gapCount = Integer.reverse(1073741824);
        gapIndex = (0 >>> 233 | 0 << ~233 + 1) & ~0;
        markerIndex = Integer.reverse(Integer.MIN_VALUE);
        bufferCount = Integer.reverse(-1476395008);
        stackCount = Integer.reverse(-1476395008);
        bootstrap = new String[bufferCount];
        delayCount = new String[stackCount];
        initStrings();
    }
}
