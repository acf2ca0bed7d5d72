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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginMessageTask implements PluginProvider2 {

    private static int hashSeed = Integer.reverse(0);
    private static long keyA = Long.reverse(4191757475009333522L);
    private static long keyB;
    private static int keyF;
    private static int argCount;
    private static int arraySize;
    private static int zeroIndex;
    private static int taskLimit;
    private static long taskDelay;
    private static long keyG;
    private static long keyH;
    private static long keyC = Long.reverse(7638104968020361216L);
    private static int charLimit = 65536 >>> 208 | 65536 << ~208 + 1;
    private static int sendAttempts = (0 >>> 67 | 0 << ~67 + 1) & ~0;
    private static int flagEnabled;
    private static int activeFlag;
    private static int threshold;
    private static int resetValue;
    private static int stageIndex;
    private static int maskAll;
    private static int emptyIndex;
    private static int maskOne;
    private static long keyD;
    private static long keyE;
    private static float retryDelay;
    private static float retryInterval;
    private static int secondStringCount;
    private static int stringCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final PluginHost2 context;

    @Generated
    public LoginMessageTask(PluginHost2 context) {
        this.context = context;
    }

    @Override
    @Generated
    public PluginHost2 getHost() {
        return context;
    }

    @Override
    public boolean shouldFilter(PluginContext context, PlayerSession6 player, ChatFormatter cache) {
        return context.getFlags().isEnabled() && !player.hasPermission(decryptSite0(hashSeed, keyA ^ keyC)) ? (charLimit & 1) != 0 : (sendAttempts & 1) != 0;
    }

    @Override
    public boolean isAsync() {
        return activeFlag != 0;
    }

    @Override
    public PlayerEntry[] getMessages(PluginContext context, PlayerSession6 player, ChatFormatter cache, MessageChannel channel) {
        FeatureFlags features = cache.getFeatureFlags();
        if (features == null || features == FeatureFlags.keyLongD) {
            features = MessageSender.currentChannel();
        }
        MessageSender.bindChannel(context, features);
        AccountFileSyncer syncer = MessageSender.channelTarget(features);

        FileStage stage = FileStage.keyLongD;
        Object[] Array = new Object[arraySize];
        Array[zeroIndex] = decryptSite1(maskOne & maskAll, keyE);
        List<String> list = syncer.loadEntries(stage, Array);
        channel.sendNotice(String.join(decryptSite3(stageIndex, keyD), list).replace(decryptSite2(keyF, keyG ^ keyH), player.getName()));

        AtomicInteger attempts = new AtomicInteger();
        context.scheduler(flagEnabled != 0).schedule(task -> {
            if (!player.isOnline() || !isPending(cache)) {
                task.cancel();
                return;
            }

            PasswordHandler handler = (PasswordHandler) cache.getEntry(ChatQueueKey.cipherKey);
            if (handler == null) {
                task.cancel();
                return;
            }

            String permission = decryptSite4(taskLimit, taskDelay);
            if (player.hasPermission(permission)) {
                cache.putEntry(ChatQueueKey.cipherKey, handler.copy());
                task.cancel();
                MessageSender.displayResult(player, ActionResult.SUCCESS, retryDelay, retryInterval);
                finishStage(context, player, cache);
                return;
            }

            if (attempts.incrementAndGet() >= threshold) {
                attempts.set(resetValue);
                syncer.select(TitleType.attributes).execute(player, new Object[argCount]);
            }
        }, 1, 1, TimeUnit.SECONDS);

        return new PlayerEntry[emptyIndex];
    }

    @Override
    public void onMessage(PluginContext context, PlayerSession6 player, ChatFormatter cache, MessageChannel channel, ModeEnum message) {
    }

    private static void initStrings() {
        keyB = 5228856529875645532L;
        try {
            long key = keyB ^ 0x3fc6aebc15968aefL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{50 + 18, 7 + 62, 20 + 63, 47, 26 + 41, 10 + 56, 28 + 39, 13 + 34, 46 + 34, 35 + 40, 41 + 26, 83, 19 + 34, 49 + 31, 47 + 50, 24 + 76, 53 + 47, 41 + 64, 28 + 82, 52 + 51}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; ++index) {
                seedBs[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            for (int enumstep = 1, i = 0; i < enumstep; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("\u0559\u0516\u0512\u053a\u0514\u053b\u0545\u055e\u0559\u0539\u0569\u0529\u0522\u0569\u0565\u053d\u0543\u0570\u0540\u056d\u0546\u0561\u0538\u0539", (byte) 41, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u0145\u0102\u00fe\u0126\u0100\u0127\u0131\u014a\u0145\u0125\u0155\u0115\u010e\u0155\u0151\u0129\u012f\u015c\u012c\u0159\u0132\u014d\u0124\u0125", (byte) 41, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u0466\u0480\u0467\u0465\u0497\u04aa\u049c\u04a0\u04b2\u0470\u0493\u0478", (byte) 41, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u053f\u0528\u0535\u054d\u0536\u0521\u0521\u053e\u051f\u0541\u053c\u052d", (byte) 41, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u0145\u0102\u00fe\u0126\u0100\u0127\u0131\u014a\u0145\u0125\u0155\u0115\u010e\u0155\u0151\u0129\u012f\u015c\u012c\u0159\u0132\u014d\u0124\u0125", (byte) 41, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u0145\u0102\u00fe\u0126\u0100\u0127\u0131\u014a\u0145\u0125\u0152\u010d\u0141\u0142\u0156\u014a\u011a\u0119\u0147\u0148\u0117\u014e\u0119\u011f\u015c\u013b\u014f\u0121\u0156\u0137\u015e\u015e", (byte) 41, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0559\u0516\u0512\u053a\u0514\u053b\u0545\u055e\u0559\u0539\u0568\u0564\u054a\u056c\u0548\u0561\u0561\u052c\u055f\u0530\u0529\u0564\u0563\u0541\u0551\u0550\u0536\u0536\u056a\u057c\u052e\u056d", (byte) 41, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u055c\u0519\u051d\u0540\u055f\u0554\u052f\u0562\u0567\u0524\u0545\u0558\u054a\u0528\u053f\u0547\u053d\u0548\u056e\u055f\u0529\u0571\u0538\u0539", (byte) 41, 69);
                        encryptedStrings[3] = StringDecoder7.F("\u0530\u052e\u0550\u0560\u051e\u0560\u0559\u0557\u0536\u051f\u0564\u051b\u0552\u0553\u0524\u053e\u0527\u054b\u0546\u052c\u056e\u0561\u0538\u0539", (byte) 41, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0559\u0516\u0512\u053a\u0514\u053b\u0545\u055e\u0559\u0539\u0566\u0545\u0558\u0522\u055c\u0527\u055e\u055e\u0564\u0562\u056a\u053b\u0538\u0539", (byte) 41, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("\u053b\u0517\u0530\u0532\u052c\u0515\u0545\u053c\u055e\u0544\u055b\u0542\u0559\u0547\u0534\u0523\u0541\u054d\u0543\u055f\u055a\u0549\u0565\u0548\u052e\u0536\u0555\u0550\u052c\u0579\u0545\u056b", (byte) 41, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u010a\u013a\u010b\u0103\u013d\u011e\u011f\u0107\u0149\u0140\u010b\u0150\u0121\u0116\u012b\u0131\u0138\u0153\u0119\u0154\u0153\u014d\u0124\u0125", (byte) 41, 65);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // looked up by name from c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x56L ^ 0x3fc6aebc15968aefL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{61 + 7, 60 + 9, 23 + 60, 11 + 36, 67, 22 + 44, 9 + 58, 36 + 11, 48 + 32, 21 + 54, 55 + 12, 61 + 22, 22 + 31, 60 + 20, 93 + 4, 100, 33 + 67, 83 + 22, 85 + 25, 48 + 55}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{7 + 61, 62 + 7, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u046d\u0465\u046f\u0462\u0471\u046a\u046b\u047a", (byte) 14, 65));
            }
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (derivedKey >>> 56);
            for (int index2 = 1; index2 < 8; ++index2) {
                seedBs[index2] = (byte) (derivedKey << index2 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        stageIndex = (64 >>> 165 | 64 << -165) & ~0;
        keyF = Integer.reverse(-1073741824);
        flagEnabled = Integer.reverse(Integer.MIN_VALUE);
        emptyIndex = 0 >>> 112 | 0 << -112;
        zeroIndex = (0 >>> 171 | 0 << -171) & ~0;
        keyG = Long.reverse(4191757475009333522L);
        keyH = Long.reverse(7638104968020361216L);
        argCount = (0 >>> 0 | 0 << -0) & ~0;
        activeFlag = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        keyE = Long.reverse(5777024543843748114L);
        threshold = (40 >>> 129 | 40 << -129) & ~0;
        maskOne = (8192 >>> 13 | 8192 << -13) & ~0;
        keyD = Long.reverse(5777024543843748114L);
        resetValue = 0 >>> 101 | 0 << ~101 + 1;
        taskDelay = Long.reverse(5777024543843748114L);
        stringCount = (10485760 >>> 117 | 10485760 << -117) & ~0;
        maskAll = Integer.reverse(-1);
        arraySize = Integer.reverse(Integer.MIN_VALUE);
        secondStringCount = Integer.reverse(-1610612736);
        taskLimit = Integer.reverse(536870912);
        retryDelay = Float.intBitsToFloat(68616192 >>> 220 | 68616192 << ~220 + 1);
        retryInterval = Float.intBitsToFloat(Integer.reverse(514));
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[secondStringCount];
        initStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decryptSite0(int n, long l) {
        CallSite callSite;
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSite = (CallSite) CallSiteCell.site(LoginMessageTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginMessageTask.decryptType());
                callSiteCell = CallSiteCell.keep(0, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = (MethodHandle) ((CallSite) callSiteCell.get()).getTarget();
            return (String) methodHandle.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                MethodHandle raw = MethodHandles.lookup().findStatic(LoginMessageTask.class, "c", LoginMessageTask.bootstrapType());
                callSiteCell = CallSiteCell.keep(1, raw, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class[] arrclass = new Class[3];
        arrclass[0] = MethodHandles.Lookup.class;
        arrclass[1] = String.class;
        arrclass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrclass);
    }

    // looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            Class clazz = LoginMessageTask.class;
            String string2 = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String string3 = StringDecoder7.C("\u04a9\u04cb\u04cd\u04ad\u04d1\u04f0\u04e8\u04fe\u04ea\u04b9\u04f7\u04ed\u04fb\u04f5\u04be\u04e3\u0505\u0504\u04fc\u0502\u04fc\u04d1", (byte) 68, 67);
            ClassLoader classLoader = LoginMessageTask.class.getClassLoader();
            return new MutableCallSite(lookup.findStatic(clazz, string2, MethodType.fromMethodDescriptorString(string3, classLoader)).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04d9\u04d1\u04db\u04ce\u04dd\u04d6\u04d7\u04e6\u015a", (byte) 68, 66) + string + StringDecoder7.F("\u053a", (byte) 68, 70) + methodType.toString(), exception);
        }
    }

    private static MethodType decryptType() {
        Class[] arrclass = new Class[2];
        arrclass[0] = Integer.TYPE;
        arrclass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrclass);
    }

    private static String decryptSite1(int n, long l) {
        CallSite callSite;
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSite = (CallSite) CallSiteCell.site(LoginMessageTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginMessageTask.decryptType());
                callSiteCell = CallSiteCell.keep(2, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = (MethodHandle) ((CallSite) callSiteCell.get()).getTarget();
            return (String) methodHandle.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallSite callSite;
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSite = (CallSite) CallSiteCell.site(LoginMessageTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", LoginMessageTask.decryptType());
                callSiteCell = CallSiteCell.keep(3, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = (MethodHandle) ((CallSite) callSiteCell.get()).getTarget();
            return (String) methodHandle.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                CallSite callSite = (CallSite) CallSiteCell.site(LoginMessageTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginMessageTask.decryptType());
                callSiteCell = CallSiteCell.keep(4, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = (MethodHandle) ((CallSite) callSiteCell.get()).getTarget();
            return (String) methodHandle.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallSite callSite;
        CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
        if (callSiteCell == null) {
            try {
                callSite = (CallSite) CallSiteCell.site(LoginMessageTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginMessageTask.decryptType());
                callSiteCell = CallSiteCell.keep(5, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = (MethodHandle) ((CallSite) callSiteCell.get()).getTarget();
            return (String) methodHandle.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            CallSiteCell callSiteCell = new CallSiteCell(object, linkageError);
            cells.compareAndSet(n, null, callSiteCell);
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((Object)((CallSite) object).getTarget().type()).equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = MethodHandles.identity((Class) arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
