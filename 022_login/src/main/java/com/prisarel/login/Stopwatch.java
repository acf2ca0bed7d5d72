package com.prisarel.login;

import java.util.concurrent.TimeUnit;

public class Stopwatch {

   private final long startNanos;
   private static int precisionDigits = Integer.reverse(1073741824);
   private static double nanosPerMicro = Double.longBitsToDouble(Long.reverse(192770L));
   private static double nanosPerMilli;
   private static double nanosPerSecond;
   private static double nanosPerMinute;
   private static double nanosPerHour;
   private static double nanosPerDay;

   public static Stopwatch startingAt(long startNanos) {
      return new Stopwatch(startNanos);
   }

   public long getStartNanos() {
      return this.startNanos;
   }

   public Stopwatch() {
      this(System.nanoTime());
   }

   public long elapsedMillis() {
      // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
      return (long)this.elapsed(TimeUnit.MILLISECONDS);
   }

   /**
    * Measured against System.nanoTime() at call time.
    */
   public double elapsed(TimeUnit unit) {
      return this.elapsedSince(unit, System.nanoTime());
   }

   public String elapsedSecondsText() {
      return this.formatElapsed(TimeUnit.SECONDS, precisionDigits);
   }

   public String formatElapsed(TimeUnit unit, int digits) {
      return CountFormatter.format(this.elapsed(unit), digits);
   }

   public double elapsedSince(TimeUnit unit, long referenceNano) {
      // The long subtraction stays correct across nanoTime overflow. A reference earlier than the
      // start gives a negative result.
      long diffNanos = referenceNano - this.startNanos;
      switch (unit) {
         // NANOSECONDS and any unlisted unit return the raw difference without division.
         case NANOSECONDS:
            return diffNanos;
         case MICROSECONDS:
            return (double)diffNanos / nanosPerMicro;
         case MILLISECONDS:
            return (double)diffNanos / nanosPerMilli;
         case SECONDS:
            return (double)diffNanos / nanosPerSecond;
         case MINUTES:
            return (double)diffNanos / nanosPerMinute;
         case HOURS:
            return (double)diffNanos / nanosPerHour;
         case DAYS:
            return (double)diffNanos / nanosPerDay;
         default:
            return diffNanos;
      }
   }

   public String formatElapsedSince(TimeUnit unit, long referenceNano, int digits) {
      return CountFormatter.format(this.elapsedSince(unit, referenceNano), digits);
   }

   public Stopwatch(long startNanos) {
      this.startNanos = startNanos;
   }

   static {
      nanosPerMilli = Double.longBitsToDouble(Long.reverse(18969730L));
      nanosPerSecond = Double.longBitsToDouble(Long.reverse(2796794754L));
      nanosPerMinute = Double.longBitsToDouble(Long.reverse(57731437634L));
      nanosPerHour = Double.longBitsToDouble(Long.reverse(702789996866L));
      nanosPerDay = Double.longBitsToDouble(Long.reverse(4166733122370L));
   }
}
