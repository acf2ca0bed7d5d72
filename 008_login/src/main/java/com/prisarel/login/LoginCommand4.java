package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand4 extends AbstractCommand2 {

    private static long prefixKeyA = Long.reverse(6081808025627107277L);
    private static long prefixKeyB = Long.reverse(-8358680908399640576L);
    private static int prefixOffset = 0 >>> 155 | 0 << -155;

    private static long joinKeyA = Long.reverse(6081808025627107277L);
    private static long joinKeyB = Long.reverse(-8358680908399640576L);
    private static int joinOffset = (8192 >>> 45 | 8192 << -45) & ~0;

    private static int separatorCode = Integer.reverse(1073741824);
    private static long separatorKeyA = Long.reverse(-2853333635075956787L);
    private static int emptyOffset = (3 >>> 96 | 3 << -96) & ~0;
    private static long separatorKeyB = Long.reverse(-2853333635075956787L);

    private static int zeroOffsetA = 0 >>> 158 | 0 << -158;
    private static int zeroOffsetB = 0 >>> 23 | 0 << ~23 + 1;
    private static int zeroCodeA = Integer.reverse(0);
    private static int emptyArgIndex = (0 >>> 245 | 0 << -245) & ~0;
    private static int hasBypassFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int eventArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int eventArgIndex = (0 >>> 250 | 0 << -250) & ~0;

    private static int failureOffset = (64 >>> 230 | 64 << -230) & ~0;
    private static int eventArgCountB = 0 >>> 140 | 0 << -140;

    private static long sessionKeyA = Long.reverse(-2853333635075956787L);
    private static int sessionIndex = Integer.reverse(-402653184);

    private static int attemptKeyCode = Integer.reverse(536870912);
    private static int attemptKeyMask = Integer.reverse(-1);
    private static long attemptKeyA = Long.reverse(-2853333635075956787L);
    private static int attemptOffset = (1280 >>> 72 | 1280 << ~72 + 1) & ~0;
    private static long attemptKeyB = Long.reverse(-2853333635075956787L);
    private static int attemptMask = 50331648 >>> 55 | 50331648 << ~55 + 1;
    private static long attemptKeyC = Long.reverse(6081808025627107277L);
    private static long attemptKeyD = Long.reverse(-8358680908399640576L);

    private static int lockoutMask = 939524096 >>> 219 | 939524096 << ~219 + 1;
    private static int lockoutFlag = Integer.reverse(-1);
    private static long lockoutKeyA = Long.reverse(-2853333635075956787L);
    private static int attemptStart = Integer.reverse(0);
    private static int maxAttemptsStep = Integer.reverse(Integer.MIN_VALUE);
    private static int maxAttempts = Integer.reverse(-1073741824);
    private static int lockoutOffset = (131072 >>> 174 | 131072 << -174) & ~0;
    private static long lockoutKeyB = Long.reverse(6081808025627107277L);
    private static long lockoutKeyC = Long.reverse(-8358680908399640576L);
    private static long lockoutDuration = Long.reverse(456833887201394688L);
    private static int lockoutFlagB = Integer.reverse(-1879048192);
    private static long lockoutKeyD = Long.reverse(6081808025627107277L);
    private static long lockoutKeyE = Long.reverse(-8358680908399640576L);

    private static int timeoutCode = Integer.reverse(1342177280);
    private static int timeoutMask = (-1 >>> 154 | -1 << -154) & ~0;
    private static long timeoutKeyA = Long.reverse(-2853333635075956787L);
    private static int timeoutFlag = Integer.reverse(-805306368);
    private static long timeoutKeyB = Long.reverse(6081808025627107277L);
    private static long timeoutKeyC = Long.reverse(-8358680908399640576L);

    private static int loggedInOffset = 98304 >>> 141 | 98304 << -141;
    private static long loggedInKeyA = Long.reverse(6081808025627107277L);
    private static long loggedInKeyB = Long.reverse(-8358680908399640576L);

    private static int cacheOffset = 436207616 >>> 217 | 436207616 << ~217 + 1;
    private static long cacheKeyA = Long.reverse(6081808025627107277L);
    private static long cacheKeyB = Long.reverse(-8358680908399640576L);
    private static int cacheIndex = 1835008 >>> 145 | 1835008 << ~145 + 1;
    private static long cacheKeyC = Long.reverse(6081808025627107277L);
    private static long cacheKeyD = Long.reverse(-8358680908399640576L);
    private static int cacheMask = 503316480 >>> 57 | 503316480 << -57;
    private static long cacheKeyE = Long.reverse(-2853333635075956787L);
    private static int cacheFlag = Integer.reverse(134217728);
    private static long cacheKeyF = Long.reverse(-2853333635075956787L);
    private static long cacheTimeout = Long.reverse(2882303761517117440L);
    private static int cacheCode = Integer.reverse(Integer.MIN_VALUE);

    private static int zeroIndex = Integer.reverse(0);
    private static int noticeOffset = (1088 >>> 134 | 1088 << -134) & ~0;
    private static long noticeKeyA = Long.reverse(6081808025627107277L);
    private static long noticeKeyB = Long.reverse(-8358680908399640576L);
    private static int noticeOffsetB = 576 >>> 133 | 576 << -133;
    private static int noticeFlag = Integer.reverse(-1);
    private static long noticeKeyC = Long.reverse(-2853333635075956787L);
    private static int noticeIndex = Integer.reverse(-939524096);
    private static long noticeKeyD = Long.reverse(6081808025627107277L);
    private static long noticeKeyE = Long.reverse(-8358680908399640576L);

    private static int messageOffset = 335544320 >>> 24 | 335544320 << ~24 + 1;
    private static int messageMask = (-1 >>> 82 | -1 << -82) & ~0;
    private static long messageKeyA = Long.reverse(-2853333635075956787L);
    private static int messageOffsetB = (22020096 >>> 20 | 22020096 << ~20 + 1) & ~0;
    private static int messageFlag = Integer.reverse(-1);
    private static long messageKeyB = Long.reverse(-2853333635075956787L);
    private static int messageIndex = Integer.reverse(1744830464);
    private static long messageKeyC = Long.reverse(6081808025627107277L);
    private static long messageKeyD = Long.reverse(-8358680908399640576L);
    private static int messageSlot = 0 >>> 188 | 0 << ~188 + 1;

    private static int argsCapacity = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;

    private static int encryptedCount = 6291456 >>> 82 | 6291456 << -82;
    private static int decryptedCount = Integer.reverse(402653184);
    private static String[] bootstrapCallSite = new String[encryptedCount];
    private static String[] encryptedStrings = new String[decryptedCount];
    private static long cipherKey;

    static {
        initEncryptedStrings();
    }

    public LoginCommand4(LoginPlugin2 plugin) {
        super(plugin);
        setup();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(LoginCommand4.class,
                    new String(new byte[]{
                            (byte) 97
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 79, 65), LoginCommand4.class.getClassLoader())

            ).asType(methodType));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 79, 67) + methodName + StringDecoder7.C("", (byte) 79, 67) + methodType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -5478072642328631766L;
            long key = cipherKey ^ 0xd2d40c29ff439e40L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void execute(Messenger2 sender, String usedAlias, String[] args) {
        if (!(sender instanceof LoginSession3)) {
            Object[] messageArgs = new Object[argsCapacity];
            messageArgs[messageSlot] = stringSite0(prefixOffset, prefixKeyA ^ prefixKeyB) + (args.length > 0 ? stringSite1(joinOffset, joinKeyA ^ joinKeyB) : stringSite2(separatorCode, separatorKeyA)) + String.join(stringSite3(emptyOffset, separatorKeyB), args);
            Messages.send(sender, EventTypes.secondDefault, messageArgs);
            return;
        }

        LoginSession3 player = (LoginSession3) sender;
        Plugin2 user = core.getScheduler2().getUser(player);
        if (user.getState().is(AuthStatus2.LOGGED_IN)) {
            Messages.send(player, EventTypes.ALREADY_LOGGED_IN, new Object[zeroOffsetA]);
            Messages.sendLocale(player, LocaleFileKind.ALREADY_LOGGED_IN);
            Messages.sendLevel(player, MessageLevel.FAILURE);
            return;
        }

        if (args.length == 0) {
            MessageSender messages = MessageSender.create(core, player);
            Messages.sendWith(player, EventTypes.USAGE, target -> messages.insertCommand(target, usedAlias.toLowerCase(Locale.ENGLISH) + stringSite4(sessionIndex, sessionKeyA)), new Object[zeroOffsetB]);
        } else {
            AccountRowReader settings = core.getSettings();
            Account2 account = user.getAccount();
            if (!account.isRegistered()) {
                Messages.send(player, EventTypes.NOT_REGISTERED, new Object[zeroCodeA]);
                Messages.sendLevel(player, MessageLevel.FAILURE);
                return;
            }

            if (account.isFlagged() && Options.SKIP_FLAGGED.asBoolean()) return;

            String inputPassword = args[emptyArgIndex];
            if (settings.containsAccount(account, inputPassword)) {
                core.getContext().performLogin(account, player, user, inputPassword, hasBypassFlag != 0);
            } else {
                handleWrongPassword(account, player, user, inputPassword);
            }
        }
    }

    // Looked up by this name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x31L ^ 0xd2d40c29ff439e40L;
        if (bootstrapCallSite[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 87, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            bootstrapCallSite[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return bootstrapCallSite[index];
    }

    private void handleWrongPassword(Account2 account, LoginSession3 player, Plugin2 user, String inputPassword) {
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[eventArgIndex] = player;
        if (!core.fireEvent(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) return;

        String name = player.getName();
        String ip = player.getIpAddress();
        int tries = user.getAttribute(ConfigKeys.PASSWORD_TRIES) + failureOffset;
        user.setAttribute(ConfigKeys.PASSWORD_TRIES, tries);

        // the kick path and the warning path end with different log lines
        boolean kicked;
        try {
            if (tries >= Options.MAX_PASSWORD_TRIES.asInt()) {
                if (!ip.equals(account.getLastAddress()) && Options.IP_ATTEMPT_TRACKING.asBoolean()) {
                    SessionEventSink session = account.getSessionStore();
                    String key = stringSite5(lockoutMask & lockoutFlag, lockoutKeyA) + ip;
                    Integer count = (Integer) session.get(key);
                    if (count == null) count = attemptStart;

                    int newCount = count + maxAttemptsStep;
                    if (newCount >= maxAttempts) {
                        int maxTries = Options.IP_LOCKOUT_MINUTES.asInt();
                        String lockoutKey = stringSite6(lockoutOffset, lockoutKeyB ^ lockoutKeyC) + ip;
                        session.put(lockoutKey, System.currentTimeMillis() + maxTries * lockoutDuration, maxTries, TimeUnit.MINUTES);

                        String lockoutPrefix = stringSite7(lockoutFlagB, lockoutKeyD ^ lockoutKeyE) + ip;
                        session.remove(lockoutPrefix);

                        ErrorLogger.warn(Messages.isAlternateFormat() ? stringSite8(timeoutCode & timeoutMask, timeoutKeyA) + name + stringSite9(timeoutFlag, timeoutKeyB ^ timeoutKeyC) + ip + stringSite10(loggedInOffset, loggedInKeyA ^ loggedInKeyB) : stringSite11(cacheOffset, cacheKeyA ^ cacheKeyB) + name + stringSite12(cacheIndex, cacheKeyC ^ cacheKeyD) + ip + stringSite13(cacheMask, cacheKeyE));
                    } else {
                        String attemptKey = stringSite14(cacheFlag, cacheKeyF) + ip;
                        session.put(attemptKey, newCount, cacheTimeout, TimeUnit.MINUTES);
                    }
                }

                Object[] kickArgs = new Object[cacheCode];
                kickArgs[zeroIndex] = player;
                String rawMessage = Messages.format(EventTypes.WRONG_PASSWORD_KICK, kickArgs);
                player.connectAsync(rawMessage);
                kicked = true;
            } else {
                Messages.send(player, EventTypes.WRONG_PASSWORD, new Object[eventArgCountB]);
                Messages.sendLocale(player, LocaleFileKind.WRONG_PASSWORD);
                Messages.sendLevel(player, MessageLevel.FAILURE);
                kicked = false;
            }
        } catch (Throwable t) {
            ErrorLogger.log(stringSite15(messageOffset & messageMask, messageKeyA) + name + stringSite16(messageOffsetB & messageFlag, messageKeyB) + ip + stringSite17(messageIndex, messageKeyD ^ messageKeyC));
            throw t;
        }

        if (kicked) {
            ErrorLogger.log(stringSite18(noticeOffset, noticeKeyA ^ noticeKeyB) + name + stringSite19(noticeOffsetB & noticeFlag, noticeKeyC) + ip + stringSite20(noticeIndex, noticeKeyD ^ noticeKeyE));
        } else {
            ErrorLogger.log(stringSite21(attemptKeyCode & attemptKeyMask, attemptKeyA) + name + stringSite22(attemptOffset, attemptKeyB) + ip + stringSite23(attemptMask, attemptKeyC ^ attemptKeyD));
        }
    }

    private static String stringSite0(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite18(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite19(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite20(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite21(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite22(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite23(int offset, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (String) callSite.getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
