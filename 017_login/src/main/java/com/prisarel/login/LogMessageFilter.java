/*
 * A Log4j filter that blocks log output whose text matches any StringFilter5 returned by
 * ErrorLogger.getHandlers(). Each filter overload first turns its input into a string. Message
 * objects use their formatted text and other objects use toString. That string then goes to
 * checkText, which answers DENY on a match and NEUTRAL otherwise, so other filters and the logger
 * decide as usual. install() attaches an instance to the root logger.
 */
package com.prisarel.login;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogMessageFilter extends AbstractFilter {

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message message, Throwable throwable) {
        return checkMessage(message);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object message, Throwable throwable) {
        String textMessage;
        if (message != null) {
            textMessage = message.toString();
            "".length();
            if (KeyedDecoder.decode("\u04dc\u04dd", (byte) 95, 71).length() <= 0) {
                return null;
            }
        } else {
            textMessage = null;
        }
        return checkText(textMessage);
    }

    /**
     * Null text is never matched. anyMatch stops at the first filter that returns true, so one
     * match is enough to deny.
     */
    private Result checkText(String textMessage) {
        Result result;
        if (textMessage != null && ErrorLogger.getHandlers().stream().anyMatch(filter -> matches(textMessage, filter))) {
            result = Result.DENY;
            "".length();
            if ((0x6a ^ 0x6e) < -ByteDecoder.decode("\u03d5", (byte) 8, 68).length()) {
                return null;
            }
        } else {
            result = Result.NEUTRAL;
        }
        return result;
    }

    @Override
    public Result filter(LogEvent event) {
        Message message;
        if (event != null) {
            message = event.getMessage();
            "".length();
            if (((88 + 93 - 87 + 73 ^ 39 + 173 - 51 + 29) & (119 + 153 - 173 + 58 ^ 62 + 35 - 22 + 57
                    ^ -OffsetDecoder.decode("\u03d5", (byte) 45, 68).length())) != 0) {
                return null;
            }
        } else {
            message = null;
        }
        return checkMessage(message);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String message, Object... objects) {
        return checkText(message);
    }

    /**
     * The cast expects log4j-core to back the root logger and throws ClassCastException otherwise.
     * Each call adds one more instance.
     */
    public static void install() {
        Logger logger = (Logger) LogManager.getRootLogger();
        logger.addFilter(new LogMessageFilter());
    }

    /**
     * Matching uses the formatted message, so parameter placeholders are already filled in when
     * the text is checked.
     */
    private Result checkMessage(Message message) {
        Result result;
        if (message != null) {
            result = checkText(message.getFormattedMessage());
            "".length();
            if (-StringScrambler.decodeSecondary("\u009f\u00a0\u00a1", (byte) 124, 65).length() >= 0) {
                return null;
            }
        } else {
            result = Result.NEUTRAL;
        }
        return result;
    }

    static boolean matches(String s, StringFilter5 filter) {
        return filter.filter(s);
    }
}
