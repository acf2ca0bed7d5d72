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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand2 extends AbstractCommand {

    private static int messageArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int messageArgIndex = (0 >>> 198 | 0 << -198) & ~0;
    private static int configFileName;
    private static long seedAv;
    private static int maskAw;
    private static long seedAx;
    private static int flagAy;
    private static long seedAz;
    private static long seedBa;
    private static int shiftBb;
    private static long seedBc;
    private static long seedBd;
    private static int countBe;
    private static int countBf;
    private static int countBg;
    private static int countBh;
    private static int biCount;
    private static int bjBase;
    private static int bkKey;
    private static int blKey;
    private static int bumpMark;
    private static int bnNum;
    private static int bindOffset;
    private static int bpSlot;
    private static int bqKey;
    private static long branchRate;
    private static int bufferSize;
    private static long baseT;
    private static long budgetUnits;
    private static int bitVector;
    private static int bwWord;
    private static long baseX;
    private static int byFlag;
    private static int keyMask1;
    private static int cacheAge;
    private static int codeB;
    private static int countCache;
    private static long cdTag;
    private static int ceFlag;
    private static long cfDelta;
    private static long cgSeed;
    private static int chunkHint;
    private static long ciCount;
    private static int cjIndex;
    private static int ckOffset;
    private static long clockLimit;
    private static int cmMask;
    private static long countNew;
    private static int coValue;
    private static long codePage;
    private static long cacheQuota;
    private static int cursorRange;
    private static int csBase;
    private static long countTotal;
    private static long cursorUnit;
    private static int cursorVal;
    private static int cwFlag;
    private static long stringKeySeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
		configFileName = (0 >>> 241 | 0 << (~241 + 1)) & (~0);
		seedAv = Long.reverse(6286447850179454345L);
		maskAw = (0x400000 >>> 118 | 0x400000 << (~118 + 1)) & (~0);
		seedAx = Long.reverse(6286447850179454345L);
		flagAy = Integer.reverse(0x40000000);
		seedAz = Long.reverse(3692374464814048649L);
		seedBa = Long.reverse(7205759403792793600L);
		shiftBb = (0x1800 >>> 11 | 0x1800 << (~11 + 1));
		seedBc = Long.reverse(3692374464814048649L);
		seedBd = Long.reverse(7205759403792793600L);
		countBe = Integer.reverse(0);
		countBf = Integer.reverse(0);
		countBg = Integer.reverse(0);
		countBh = (0 >>> 157 | 0 << (~157 + 1));
		biCount = Integer.reverse(0);
		bjBase = Integer.reverse(0x80000000);
		bkKey = Integer.reverse(0x80000000);
		blKey = Integer.reverse(0x80000000);
		bumpMark = Integer.reverse(0);
		bnNum = Integer.reverse(0x80000000);
		bindOffset = (0 >>> 1 | 0 << (~1 + 1));
		bpSlot = Integer.reverse(0);
		bqKey = (0x100 >>> 134 | 0x100 << (~134 + 1));
		branchRate = Long.reverse(6286447850179454345L);
		bufferSize = (0x500000 >>> 116 | 0x500000 << (~116 + 1)) & (~0);
		baseT = Long.reverse(3692374464814048649L);
		budgetUnits = Long.reverse(7205759403792793600L);
		bitVector = (0x80000001 >>> 254 | 0x80000001 << (~254 + 1));
		bwWord = (0xffffffff >>> 105 | 0xffffffff << (~105 + 1)) & (~0);
		baseX = Long.reverse(6286447850179454345L);
		byFlag = Integer.reverse(0);
		keyMask1 = Integer.reverse(0x80000000);
		cacheAge = (0 >>> 24 | 0 << (~24 + 1)) & (~0);
		codeB = (0 >>> 148 | 0 << (~148 + 1));
		countCache = (0x1c000 >>> 14 | 0x1c000 << (~14 + 1));
		cdTag = Long.reverse(6286447850179454345L);
		ceFlag = (0x4000000 >>> 215 | 0x4000000 << (~215 + 1)) & (~0);
		cfDelta = Long.reverse(3692374464814048649L);
		cgSeed = Long.reverse(7205759403792793600L);
		chunkHint = Integer.reverse(0x90000000);
		ciCount = Long.reverse(6286447850179454345L);
		cjIndex = Integer.reverse(0);
		ckOffset = (0x2800000 >>> 22 | 0x2800000 << (~22 + 1)) & (~0);
		clockLimit = Long.reverse(6286447850179454345L);
		cmMask = Integer.reverse(0xd0000000);
		countNew = Long.reverse(6286447850179454345L);
		coValue = (0xc000 >>> 12 | 0xc000 << (~12 + 1)) & (~0);
		codePage = Long.reverse(3692374464814048649L);
		cacheQuota = Long.reverse(7205759403792793600L);
		cursorRange = Integer.reverse(0);
		csBase = (0x34000 >>> 110 | 0x34000 << (~110 + 1));
		countTotal = Long.reverse(3692374464814048649L);
		cursorUnit = Long.reverse(7205759403792793600L);
		cursorVal = Integer.reverse(0x70000000);
		cwFlag = (0xe0 >>> 100 | 0xe0 << (~100 + 1)) & (~0);
		decryptedCache = new String[cursorVal];
		encryptedStrings = new String[cwFlag];
		initStrings();
	}

    public LoginCommand2(PluginConfig pluginConfig) {
        super(pluginConfig);
        init();
    }

    @Override
    public void execute(CommandSender3 commandSender, String alias, String[] args) {
        if (!(commandSender instanceof AuthPlayer)) {
            Object[] placeholders = new Object[messageArgCount];
            placeholders[messageArgIndex] = commandPrefix(configFileName, seedAv)
                    + (args.length > 0 ? commandArgumentsText(maskAw, seedAx) : commandNoArgumentsText(flagAy, seedAz ^ seedBa))
                    + String.join(argumentSeparator(shiftBb, seedBc ^ seedBd), args);
            Messenger2.send(commandSender,
		MessageKey.PLAYERS_ONLY,
		placeholders);
            return;
        }

        AuthPlayer player = (AuthPlayer) commandSender;
        AuthSession data = accountStore.getSessions().get(player);
        
        if (data.getState().has(LoginResult.LOGGED_IN)) {
            Messenger2.send(player, MessageKey.ALREADY_LOGGED_IN, new Object[countBe]);
            Messenger2.sendTitle(player, EmptyStrings.ALREADY_LOGGED_IN, new Object[countBf]);
            Messenger2.playSound(player, SoundEffect.ERROR);
        } else if (args.length == 0) {
            AuthorizationSession authHandler = data.getAuthorization();
	        Messenger2.sendFormatted(player,
		        MessageKey.LOGIN_USAGE,
		        message -> authHandler.applyPlaceholders(message,
		        alias.toLowerCase(Locale.ENGLISH) + usageSuffix(csBase, countTotal ^ cursorUnit)),
		        new Object[countBg]);
        } else {
            AccountManagerProvider accountManager = accountStore.getAccountManager();
            ClassFilter account = data.getAccount();
            if (!account.isRegistered()) { // not registered
                Messenger2.send(player, MessageKey.NOT_REGISTERED, new Object[countBh]);
                Messenger2.playSound(player, SoundEffect.ERROR);
                return;
            }

            if (account.isRestricted() && CommandFlags.IGNORE_RESTRICTED.isEnabled()) return;
            String password = args[biCount];
            boolean matches = accountManager.checkPassword(account, password);
            if (!matches) onWrongPassword(account, player, data, password);
            else accountStore.getLoginHandler().login(account, player, data, password, bjBase != 0, bkKey != 0);
        }
    }

    private void onWrongPassword(ClassFilter account, AuthPlayer player, AuthSession data, String password) {
        Object[] eventArgs = new Object[blKey];
        eventArgs[bumpMark] = player;
        if (!accountStore.callEvent(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) return;
        String name = player.getName();
        String ip = player.getAddress();

	    int attempts = data.getInt(CacheKind.LOGIN_ATTEMPTS) + bnNum;
	    data.set(CacheKind.LOGIN_ATTEMPTS, attempts);

        belowLimit: {
            try {
                if (attempts < ConfigHolder2.MAX_LOGIN_ATTEMPTS.asInt()) {
                    Messenger2.send(player, MessageKey.WRONG_PASSWORD, new Object[bindOffset]);
                    Messenger2.sendTitle(player, EmptyStrings.WRONG_PASSWORD, new Object[bpSlot]);
                    Messenger2.playSound(player, SoundEffect.ERROR);
                    break belowLimit;
                }
                Long time = this.accountStore
                        .getAccountManager()
                        .applyLoginBlock(account, name, ip);

                if (time != null) {
                    Object[] kickArgs = new Object[keyMask1];
                    kickArgs[cacheAge] = RelativeTimeFormatter.formatDuration(time.longValue());
                    player.kick(Messenger2.format(MessageKey.LOGIN_BLOCKED, player, kickArgs));
                } else {
                    player.kick(Messenger2.format(MessageKey.TOO_MANY_ATTEMPTS, player, new Object[codeB]));
                }
            } catch (Throwable e) {
                Logger2.log(failureLogPrefix(ckOffset, clockLimit) + name + failureLogInfix(cmMask, countNew) + ip
                        + failureLogSuffix(coValue, codePage ^ cacheQuota), new Object[cursorRange]);
                throw e;
            }
            Logger2.log(blockedLogPrefix(countCache, cdTag) + name + blockedLogInfix(ceFlag, cfDelta ^ cgSeed) + ip
                    + blockedLogSuffix(chunkHint, ciCount), new Object[cjIndex]);
            return;
        }
        Logger2.log(attemptLogPrefix(bqKey, branchRate) + name + attemptLogInfix(bufferSize, baseT ^ budgetUnits) + ip
                + attemptLogSuffix(bitVector & bwWord, baseX), new Object[byFlag]);
    }

    // Resolved by name ("a") through the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mKey = key ^ 0x26L ^ 0x4ffd629a0dfc998aL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 78, 65));
            }

            byte[] keyArray = new byte[8];
            keyArray[0] = (byte)(mKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte)(mKey << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));

            String encrypted = encryptedStrings[index];
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted);
            decryptedCache[index] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            stringKeySeed = -7951264559483863860L;
            long key = stringKeySeed ^ 0x4ffd629a0dfc998aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte)(key << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int partCount = 1;
            for (int part = 0; part < partCount; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Links the string call sites to the decryption method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 47, 66),
                            LoginCommand2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66) + name
                    + StringDecoder7.B("", (byte) 47, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String commandPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String commandArgumentsText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandNoArgumentsText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String argumentSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String usageSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failureLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failureLogInfix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failureLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String blockedLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String blockedLogInfix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String blockedLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String attemptLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String attemptLogInfix(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String attemptLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
