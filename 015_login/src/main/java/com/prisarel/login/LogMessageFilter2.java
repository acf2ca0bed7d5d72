/*
 * Adds a Log4j filter to the root logger that drops any log line matched by a handler from
 * LoginLogger. Each filter overload first turns its input into text. Strings go straight to
 * checkText, other objects go through toString, and Message objects and whole events go through
 * their formatted message. checkText returns DENY when any handler accepts the text and NEUTRAL
 * otherwise, which leaves the decision to the other filters. Nothing is filtered until install
 * runs, and each call to install adds one more instance.
 */
package com.prisarel.login;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogMessageFilter2 extends AbstractFilter {
   public Filter.Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
      return this.checkText(msg);
   }

   public Filter.Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
      String text;
      // A null message object reaches checkText as null, which gives NEUTRAL instead of a call to
      // the handlers.
      if (msg != null) {
         text = msg.toString();
         "".length();
         if (StringDecoder7.decode("", (byte)107, 70).length() > StringDecoder7.B("", (byte)107, 66).length()) {
            return null;
         }
      } else {
         text = null;
      }
      return this.checkText(text);
   }

   public Filter.Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
      return this.checkMessage(msg);
   }

   public Filter.Result filter(LogEvent event) {
      // A null event and an event without a message both end up as NEUTRAL in checkMessage.
      return this.checkMessage(event == null ? null : event.getMessage());
   }

   private Filter.Result checkMessage(Message msg) {
      Filter.Result result;
      if (msg != null) {
         result = this.checkText(msg.getFormattedMessage());
         "".length();
         if (((0xc8 ^ 0x86 ^ (0xd ^ 0x46)) & (17 + 123 - 12 + 37 ^ 98 + 32 - -19 + 11
                 ^ -StringDecoder7.E("", (byte)45, 69).length())) != 0) {
            return null;
         }
      } else {
         result = Filter.Result.NEUTRAL;
      }
      return result;
   }

   private Filter.Result checkText(String msg) {
      Filter.Result result;
      // anyMatch stops at the first handler that accepts the text, so handler order only changes
      // how many handlers are tried, not the result.
      if (msg != null && LoginLogger.getHandlers().stream().anyMatch((handler) -> {
         return matches(msg, handler);
      })) {
         result = Filter.Result.DENY;
         "".length();
         if (((0xa9 ^ 0x82 ^ (0xe9 ^ 0x88)) & (0x58 ^ 0x73 ^ (0x38 ^ 0x59)
                 ^ -StringDecoder7.C("", (byte)12, 67).length())) != 0) {
            return null;
         }
      } else {
         result = Filter.Result.NEUTRAL;
      }
      return result;
   }

   static boolean matches(String msg, StringFilter2 it) {
      return it.filter(msg);
   }

   public static void install() {
      // The cast holds only when Log4j core is the active implementation; with any other logger
      // type it throws ClassCastException.
      Logger root = (Logger)LogManager.getRootLogger();
      root.addFilter(new LogMessageFilter2());
   }
}
