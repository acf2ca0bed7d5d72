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

public class LoginCommand5 extends AbstractCommand {

    private static String[] decryptedCache;
    private static int stringCount;
    private static int stringTableSizeDm;
    private static long lastKeyE;

    // Decrypts entry id of the string table once and caches it; looked up by the name "a" in bootstrap
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x7aL ^ 0xa0a73316911e0432L;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }
    private static String[] encryptedStrings;
    private static void initEncryptedStrings() {
        try {
            lastKeyE = -4432184568282660100L;
            long key = lastKeyE ^ 0xa0a73316911e0432L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            int loop = 1;
            for (int j = 0; j < loop; j++) {
                switch (j + 0) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    private static int defaultAttemptsBo;
    private static int arrayLenAi = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroAj = Integer.reverse(0);
    static {
        zeroAk = Integer.reverse(0);
        xorSeedAl = Long.reverse(7008393993456041539L);
        maskAm = (0x4000 >>> 46 | 0x4000 << (~46 + 1)) & ~0;
        xorSeedAn = Long.reverse(7008393993456041539L);
        maskAo = (0x20000 >>> 144 | 0x20000 << (~144 + 1)) & ~0;
        maskAp = Integer.reverse(-1);
        xorSeedAq = Long.reverse(7008393993456041539L);
        maskAr = (0x1800000 >>> 247 | 0x1800000 << (~247 + 1)) & ~0;
        xorSeedAs = Long.reverse(4558435796166491715L);
        xorSeedAt = Long.reverse(6773413839565225984L);
        emptyArgCountAu = 0 >>> 58 | 0 << -58;
        emptyArgCountAv = (0 >>> 65 | 0 << -65) & ~0;
        emptyArgCountAw = 0 >>> 8 | 0 << -8;
        argIndexAx = Integer.reverse(0);
        flagAy = Integer.reverse(-2147483648);
        arrayLenAz = Integer.reverse(-2147483648);
        zeroIndexBa = 0 >>> 178 | 0 << -178;
        tableShiftBb = 0x1000000 >>> 120 | 0x1000000 << -120;
        emptyArgCountBc = (0 >>> 33 | 0 << -33) & ~0;
        maskBd = (0x4000 >>> 12 | 0x4000 << (~12 + 1)) & ~0;
        maskBe = Integer.reverse(-1);
        maskBf = Long.reverse(7008393993456041539L);
        maskBg = (0x50 >>> 36 | 0x50 << -36) & ~0;
        xorSeedBh = Long.reverse(4558435796166491715L);
        xorSeedBi = Long.reverse(6773413839565225984L);
        flagBj = Integer.reverse(1610612736);
        xorSeedBk = Long.reverse(4558435796166491715L);
        xorSeedBl = Long.reverse(6773413839565225984L);
        maskBm = 0xe0 >>> 69 | 0xe0 << -69;
        xorSeedBn = Long.reverse(7008393993456041539L);
        defaultAttemptsBo = 0 >>> 127 | 0 << -127;
        attemptIncrementBp = 2 >>> 129 | 2 << (~129 + 1);
        lockoutThresholdBq = -2147483647 >>> 127 | -2147483647 << (~127 + 1);
        shiftBr = 0x8000 >>> 172 | 0x8000 << (~172 + 1);
        xorSeedBs = Long.reverse(4558435796166491715L);
        xorSeedBt = Long.reverse(6773413839565225984L);
        msPerMinuteBu = Long.reverse(456833887201394688L);
        maskBv = 0x240000 >>> 210 | 0x240000 << -210;
        xorSeedBw = Long.reverse(4558435796166491715L);
        xorSeedBx = Long.reverse(6773413839565225984L);
        maskBy = 0x5000000 >>> 23 | 0x5000000 << -23;
        xorSeedBz = Long.reverse(4558435796166491715L);
        xorSeedCa = Long.reverse(6773413839565225984L);
        maskCb = (0x2c00000 >>> 150 | 0x2c00000 << -150) & ~0;
        xorSeedCc = Long.reverse(7008393993456041539L);
        maskCd = (0x300000 >>> 242 | 0x300000 << -242) & ~0;
        xorSeedCe = Long.reverse(4558435796166491715L);
        xorSeedCf = Long.reverse(6773413839565225984L);
        maskCg = 0xd0000 >>> 80 | 0xd0000 << (~80 + 1);
        xorSeedCh = Long.reverse(4558435796166491715L);
        xorSeedCi = Long.reverse(6773413839565225984L);
        maskCj = 0x38000000 >>> 26 | 0x38000000 << -26;
        xorSeedCk = Long.reverse(7008393993456041539L);
        maskCl = (0x1e >>> 65 | 0x1e << (~65 + 1)) & ~0;
        maskCm = Integer.reverse(-1);
        xorSeedCn = Long.reverse(7008393993456041539L);
        defaultAttemptsCo = 0x80 >>> 67 | 0x80 << -67;
        xorSeedCp = Long.reverse(7008393993456041539L);
        lockoutMinutesCq = Long.reverse(2882303761517117440L);
        paramCountCr = (0x2 >>> 129 | 0x2 << (~129 + 1)) & ~0;
        indexCs = 0 >>> 45 | 0 << -45;
        maskCt = Integer.reverse(-2013265920);
        maskCu = Integer.reverse(-1);
        xorSeedCv = Long.reverse(7008393993456041539L);
        maskCw = (0x1200 >>> 72 | 0x1200 << (~72 + 1)) & ~0;
        xorSeedCx = Long.reverse(4558435796166491715L);
        xorSeedCy = Long.reverse(6773413839565225984L);
        maskCz = 0x4c0000 >>> 114 | 0x4c0000 << (~114 + 1);
        xorSeedDa = Long.reverse(7008393993456041539L);
        maskDb = Integer.reverse(671088640);
        xorSeedDc = Long.reverse(7008393993456041539L);
        maskDd = (0x8000000a >>> 95 | 0x8000000a << (~95 + 1)) & ~0;
        xorSeedDe = Long.reverse(4558435796166491715L);
        reverseMaskDf = Long.reverse(6773413839565225984L);
        maskDg = Integer.reverse(1744830464);
        xorSeedDh = Long.reverse(4558435796166491715L);
        xorSeedDi = Long.reverse(6773413839565225984L);
        maskDj = 0x1700 >>> 232 | 0x1700 << (~232 + 1);
        xorSeedDk = Long.reverse(7008393993456041539L);
        stringCount = Integer.reverse(402653184);
        stringTableSizeDm = 0xc000 >>> 235 | 0xc000 << -235;
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[stringTableSizeDm];
        initEncryptedStrings();
    }

    @Override
    public void onCommand(CommandSender2 sender, String label, String[] args) {
        if (!(sender instanceof RemoteSession)) {
            Messages message = Messages.PLAYERS_ONLY;
            Object[] os = new Object[arrayLenAi];
            os[zeroAj] = indyString0(zeroAk, xorSeedAl) + (args.length > 0 ? indyString1(maskAm, xorSeedAn) : indyString2(maskAo & maskAp, xorSeedAq)) + String.join(indyString3(maskAr, xorSeedAs ^ xorSeedAt), args);
            MessageHelper.send(sender, message, os);
            return;
        }

        RemoteSession remoteSession = (RemoteSession) sender;
        AttributeHolder account = plugin.getAccounts().forPlayer(remoteSession);
        if (account.getSession().hasStatus(AuthStatus2.AUTHENTICATED)) {
            MessageHelper.send(remoteSession, Messages.ALREADY_AUTHENTICATED, new Object[emptyArgCountAu]);
            MessageHelper.playSound(remoteSession, SoundEffect.DENIED);
            MessageHelper.showFeedback(remoteSession, Feedback.FAILURE);
            return;
        }

        if (args.length == 0) {
            ChatFormatter2 chatFormatter = ChatFormatter2.create(plugin, remoteSession);
            MessageHelper.sendFormatted(remoteSession, Messages.USAGE, text -> {
                chatFormatter.sendToDefault(text, label.toLowerCase(Locale.ENGLISH) + indyString4(maskDj, xorSeedDk));
            }, new Object[emptyArgCountAv]);
            return;
        }

        PasswordPolicy passwordPolicy = plugin.getPasswordPolicy();
        AccountRecord2 user = account.getSettings();
        if (!user.hasBedrockName()) {
            MessageHelper.send(remoteSession, Messages.NOT_REGISTERED, new Object[emptyArgCountAw]);
            MessageHelper.showFeedback(remoteSession, Feedback.FAILURE);
            return;
        }
        if (user.isBedrockPending() && Argon2Params.bypass.isEnabled()) {
            return;
        }
        String passwordTemp = args[argIndexAx];
        if (!passwordPolicy.verify(user, passwordTemp)) {
            handleWrongPassword(user, remoteSession, account, passwordTemp);
            return;
        }
        plugin.getAudit().recordAttempt(user, remoteSession, account, passwordTemp, flagAy != 0);
    }

    private void handleWrongPassword(AccountRecord2 user, RemoteSession remoteSession, AttributeHolder playerCache, String passwordTemp) {
        LoginPlugin plugin = this.plugin;
        EventEnum event = EventEnum.WRONG_PASSWORD_EVENT;
        Object[] eventArgs = new Object[arrayLenAz];
        eventArgs[zeroIndexBa] = remoteSession;
        boolean cancelled = !plugin.fireEvent(event, eventArgs);
        if (cancelled) {
            return;
        }

        String playerName = remoteSession.getName();
        String playerIp = remoteSession.getHostIp();
        int attempt = playerCache.getAttemptCount(MessageKey.LOGIN_ATTEMPTS) + tableShiftBb;
        playerCache.setAttribute(MessageKey.LOGIN_ATTEMPTS, attempt);
        // every way out of this block logs the failed attempt
        checked: {
            try {
                if (attempt < Argon2Params.maxAttempts.intValue()) {
                    MessageHelper.send(remoteSession, Messages.WRONG_PASSWORD, new Object[emptyArgCountBc]);
                    MessageHelper.playSound(remoteSession, SoundEffect.FAIL);
                    MessageHelper.showFeedback(remoteSession, Feedback.FAILURE);
                    break checked;
                }
                if (!playerIp.equals(user.getPasswordHash()) && Argon2Params.lockout.isEnabled()) {
                    TimedCache sessionHandler = user.getSessionHandler();
                    Integer ipAttemptsCache = (Integer) sessionHandler.getUnexpired(indyString5(maskBm, xorSeedBn) + playerIp);
                    if (ipAttemptsCache == null) {
                        ipAttemptsCache = defaultAttemptsBo;
                    }

                    Integer attempts = ipAttemptsCache;
                    Integer newAttempts = ipAttemptsCache + attemptIncrementBp;
                    if (newAttempts >= lockoutThresholdBq) {
                        int minutes = Argon2Params.lockoutMinutes.intValue();
                        sessionHandler.put(indyString6(shiftBr, xorSeedBs ^ xorSeedBt) + playerIp, System.currentTimeMillis() + (minutes * msPerMinuteBu), minutes, TimeUnit.MINUTES);
                        sessionHandler.remove(indyString7(maskBv, xorSeedBw ^ xorSeedBx) + playerIp);
                        String template = MessageHelper.isDebug() ? indyString8(maskBy, xorSeedBz ^ xorSeedCa) + playerName + indyString9(maskCb, xorSeedCc) + playerIp + indyString10(maskCd, xorSeedCe ^ xorSeedCf) : indyString11(maskCg, xorSeedCh ^ xorSeedCi) + playerName + indyString12(maskCj, xorSeedCk) + playerIp + indyString13(maskCl & maskCm, xorSeedCn);
                        Logger2.info(template);
                    } else {
                        sessionHandler.put(indyString14(defaultAttemptsCo, xorSeedCp) + playerIp, newAttempts, lockoutMinutesCq, TimeUnit.MINUTES);
                    }
                }
                Messages message = Messages.TOO_MANY_ATTEMPTS;
                Object[] messageArgs = new Object[paramCountCr];
                messageArgs[indexCs] = remoteSession;
                remoteSession.send(MessageHelper.getMessage(message, messageArgs));
            } catch (Throwable thrown) {
                Logger2.log(indyString15(maskDb, xorSeedDc) + playerName + indyString16(maskDd, xorSeedDe ^ reverseMaskDf) + playerIp + indyString17(maskDg, xorSeedDh ^ xorSeedDi));
                throw thrown;
            }
            Logger2.log(indyString18(maskCt & maskCu, xorSeedCv) + playerName + indyString19(maskCw, xorSeedCx ^ xorSeedCy) + playerIp + indyString20(maskCz, xorSeedDa));
            return;
        }
        Logger2.log(indyString21(maskBd & maskBe, maskBf) + playerName + indyString22(maskBg, xorSeedBh ^ xorSeedBi) + playerIp + indyString23(flagBj, xorSeedBk ^ xorSeedBl));
    }

    private static int emptyArgCountAu;
    private static long xorSeedAl;
    private static int zeroAk;
    private static long xorSeedAs;
    private static long xorSeedAt;
    private static int maskAr;
    private static int argIndexAx;
    private static int emptyArgCountAw;
    private static int emptyArgCountAv;
    private static long xorSeedAn;
    private static int maskAm;
    private static long xorSeedAq;
    private static int maskAp;
    private static int maskAo;
    private static int maskDj;
    private static long xorSeedDk;
    private static int flagAy;
    private static int arrayLenAz;
    private static int zeroIndexBa;
    private static int tableShiftBb;
    private static int maskBm;
    private static long xorSeedBn;
    private static int attemptIncrementBp;
    private static int lockoutThresholdBq;
    private static int shiftBr;
    private static long xorSeedBs;
    private static long xorSeedBt;
    private static long msPerMinuteBu;
    private static int maskBv;
    private static long xorSeedBw;
    private static long xorSeedBx;
    private static int maskBy;
    private static long xorSeedBz;
    private static long xorSeedCa;
    private static int maskCb;
    private static int maskCd;
    private static long xorSeedCc;
    private static long xorSeedCe;
    private static long xorSeedCf;
    private static int maskCg;
    private static long xorSeedCh;
    private static long xorSeedCi;
    private static int maskCj;
    private static long xorSeedCk;
    private static int maskCm;
    private static int maskCl;
    private static long xorSeedCn;
    private static int defaultAttemptsCo;
    private static long xorSeedCp;
    private static long lockoutMinutesCq;
    private static int paramCountCr;
    private static int indexCs;
    private static int maskCt;
    private static int maskCu;
    private static long xorSeedCv;
    private static int maskCw;
    private static long xorSeedCx;
    private static long xorSeedCy;
    private static int maskCz;
    private static long xorSeedDa;
    private static int maskDb;
    private static long xorSeedDc;
    private static int maskDd;
    private static long xorSeedDe;
    private static int maskDg;
    private static long xorSeedDh;
    private static long reverseMaskDf;
    private static long xorSeedDi;
    private static int emptyArgCountBc;
    private static int maskBg;
    private static long xorSeedBh;
    private static long xorSeedBi;
    private static int flagBj;
    private static long xorSeedBk;
    private static long xorSeedBl;
    private static int maskBe;
    private static int maskBd;
    private static long maskBf;

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            MethodHandle handle = lookup.findStatic(LoginCommand5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 82, 66), LoginCommand5.class.getClassLoader()));
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 82, 66) + name + StringDecoder7.A("", (byte) 82, 65) + methodType.toString(), e);
        }
    }

    public LoginCommand5(CommandContext commandContext) {
        super(commandContext);
        init();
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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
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

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
            } catch (LinkageError thrown) {
                cell = CallSiteLinkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String indyString0(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(0, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(0, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString1(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(2, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(2, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString2(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(3, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(3, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString3(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(4);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(4, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(4, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString4(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(5);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(5, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(5, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString5(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(6);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(6, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(6, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString6(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(7);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(7, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(7, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString7(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(8);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(8, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(8, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString8(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(9);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(9, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(9, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString9(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(10);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(10, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(10, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString10(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(11);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(11, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(11, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString11(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(12);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(12, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(12, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString12(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(13);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(13, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(13, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString13(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(14);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(14, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(14, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString14(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(15);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(15, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(15, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString15(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(16);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(16, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(16, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString16(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(17);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(17, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(17, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString17(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(18);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(18, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(18, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString18(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(19);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(19, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(19, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString19(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(20);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(20, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(20, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString20(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(21);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(21, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(21, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString21(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(22);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(22, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(22, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString22(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(23);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(23, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(23, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indyString23(int seed0, long seed1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(24);
        if (callSite == null) {
            try {
                Object target = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                callSite = CallSiteLinkage.keep(24, target, null);
            } catch (LinkageError thrown) {
                callSite = CallSiteLinkage.keep(24, null, thrown);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(seed0, seed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
