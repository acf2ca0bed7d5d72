package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogMessageFilter extends AbstractFilter {

    private static final Object[] NO_ARGS = new Object[0];

    private boolean disabled;

    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(LogMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 63, 65), LogMessageFilter.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 63, 68) + dynMethodName + StringDecoder7.B("", (byte) 63, 66) + dynMethodType.toString(), e);
        }
    }

    private Filter.Result filterMessage(String name, Message message, Object[] args) {
        if (message != null) {
            return this.filterText(name, message.getFormattedMessage(), args);
        }
        return Result.NEUTRAL;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long s = key ^ 119L;
        long k = s ^ 0x4fe65aadc32d8003L;
        if (decodedStrings[index] == null) {
            Cipher dec;
            SecretKeyFactory skf;
            try {
                dec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 1, 68));
            }

            byte[] bb = new byte[8];
            bb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                long shift = (long) i * 8L;
                bb[i] = (byte) ((k << shift) >>> 56);
            }

            dec.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bb)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(dec.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public Filter.Result filter(Logger logger, Level level, Marker marker, Message message, Throwable throwable) {
        return this.filterMessage(logger.getName(), message, NO_ARGS);
    }

    private Filter.Result filterText(String loggerName, String message, Object[] args) {
        if (message == null || disabled) {
            return Result.NEUTRAL;
        }

        if (FormattingLogger.filters().stream().anyMatch(filter -> {
            try {
                return filter.filter(loggerName, message, args == null ? NO_ARGS : args);
            } catch (Throwable th) {
                FormattingLogger.error(decodeString(siteIndex, keyPartA ^ keyPartB), th, new Object[errorArgCount]);
                disabled = errorFlag != 0;
                return denyOnError != 0;
            }
        })) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    private static int siteIndex = (0 >>> 243 | 0 << -243 + '\u00f4');

    private static long keyPartA = Long.reverse(6944056805830796515L);

    private static int errorArgCount = Integer.reverse(0);

    private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

    private static int stringCount = (524288 >>> 179 | 524288 << -179) & ~0;

    private static String[] decodedStrings = new String[stringCount];

    private static long keyPartB = Long.reverse(-1297036692682702848L);

    private static int errorFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int denyOnError = Integer.reverse(0);

    private static long keySeed;

    private static String[] encodedStrings = new String[encodedCount];

    static {
        initStrings();
    }

    private static void initStrings() {
        keySeed = -4096668355371697658L;
        long key = keySeed ^ 0x4fe65aadc32d8003L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keys = new byte[8];
            keys[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                long shift = (long) i * 8L;
                long value = key << shift;
                keys[i] = (byte) (value >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));

            for (int index = 0, seed = 1; index < seed; index++) {
                switch (index) {
                    case 0: { // index 0
                        encodedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                    }
                    break;
                    case 1: { // index 1
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                    }
                    break;
                    case 2: { // index 2
                        encodedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                    }
                    break;
                    case 4: { // index 4
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Filter.Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable throwable) {
        return msg == null ? Result.NEUTRAL : this.filterText(logger.getName(), msg.toString(), NO_ARGS);
    }

    @Override
    public Filter.Result filter(LogEvent event) {
        if (event == null) {
            return Result.NEUTRAL;
        } else {
            Message message = event.getMessage();
            if (message == null) {
                return Result.NEUTRAL;
            } else {
                return this.filterMessage(event.getLoggerName(), message, message.getParameters());
            }
        }
    }

    @Override
    public Filter.Result filter(Logger logger, Level level, Marker marker, String message, Object... args) {
        return this.filterText(logger.getName(), message, args);
    }

    public static void install() {
        Logger logger = (Logger) LogManager.getRootLogger();
        logger.addFilter(new LogMessageFilter());
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString(int index, long key) {
        try {
            return a(index, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
