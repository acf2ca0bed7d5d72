/*
 * Measures elapsed time from a start instant in System.nanoTime units and reports it in any
 * TimeUnit, either as a double or as formatted text. elapsedSince does all the arithmetic: it
 * subtracts the stored start from a given reading and divides by a per-unit divisor held in a
 * static field. elapsed and elapsedMillis pass it the current nanoTime, and the format methods
 * hand its result to TextFormatter.formatDecimal. The divisors and the default precision are
 * static and set once during class initialization, before any instance can use them.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

/**
 * Lombok's class-level Getter generates accessors for the non-static fields only, which here means
 * startNanos.
 */
@Getter
public class Stopwatch {
   private static double nanosPerMicro = Double.longBitsToDouble(Long.reverse(192770L));
   private static double nanosPerDay;
   private static double nanosPerHour;
   private static double nanosPerSecond;
   private static int decimalPlaces;
   private final long startNanos;
   private static double nanosPerMinute;
   private static double nanosPerMilli = Double.longBitsToDouble(Long.reverse(18969730L));


   /**
    * now must be a System.nanoTime reading like the start, since only the difference between two
    * such readings has meaning.
    */
   public String formatElapsed(TimeUnit unit, long now, int places) {
      return TextFormatter.formatDecimal(this.elapsedSince(unit, now), places);
   }

   public Stopwatch(long startNanos) {
      this.startNanos = startNanos;
   }

   public Stopwatch() {
      this(System.nanoTime());
   }

   public String formatDefault() {
      return this.formatElapsed(TimeUnit.SECONDS, decimalPlaces);
   }

   public static Stopwatch startingAt(long startNanos) {
      return new Stopwatch(startNanos);
   }

   public double elapsedSince(TimeUnit unit, long now) {
      // A now earlier than the start gives a negative result. For example, start 100 and now 350
      // give 250, returned as 250.0 for NANOSECONDS.
      long elapsedNanos = now - this.startNanos;
      switch(unit) {
      case NANOSECONDS:
         return (double)elapsedNanos;
      case MICROSECONDS:
         return (double)elapsedNanos / nanosPerMicro;
      case MILLISECONDS:
         return (double)elapsedNanos / nanosPerMilli;
      case SECONDS:
         return (double)elapsedNanos / nanosPerSecond;
      case MINUTES:
         return (double)elapsedNanos / nanosPerMinute;
      case HOURS:
         return (double)elapsedNanos / nanosPerHour;
      case DAYS:
         return (double)elapsedNanos / nanosPerDay;
      // Every TimeUnit constant has its own case, so this fallback returns raw nanoseconds.
      default:
         return (double)elapsedNanos;
      }
   }

   public double elapsed(TimeUnit unit) {
      return this.elapsedSince(unit, System.nanoTime());
   }

   /**
    * The cast truncates toward zero, so 1.9 ms reports 1.
    */
   public long elapsedMillis() {
      return (long)this.elapsed(TimeUnit.MILLISECONDS);
   }

   public String formatElapsed(TimeUnit unit, int places) {
      return TextFormatter.formatDecimal(this.elapsed(unit), places);
   }

   static {
      nanosPerSecond = Double.longBitsToDouble(Long.reverse(2796794754L));
      nanosPerMinute = Double.longBitsToDouble(Long.reverse(57731437634L));
      nanosPerHour = Double.longBitsToDouble(Long.reverse(702789996866L));
      nanosPerDay = Double.longBitsToDouble(Long.reverse(4166733122370L));
      decimalPlaces = Integer.reverse(1073741824);
   }
}
