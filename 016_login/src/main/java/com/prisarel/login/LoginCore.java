package com.prisarel.login;

public class LoginCore {

  // Keys and seeds for the encoded strings, assigned elsewhere in this class.
  private static int uptimePrefixKey;
  private static long uptimePrefixSeed;
  private static long uptimePrefixMask;
  private static int uptimeSuffixKey;
  private static int uptimeSuffixMask;
  private static long uptimeSuffixSeed;
  private static int reportFirstKey;
  private static long reportFirstSeed;
  private static long reportFirstMask;
  private static int reportSecondKey;
  private static long reportSecondSeed;
  private static long reportSecondMask;
  private static int reportThirdKey;
  private static long reportThirdSeed;
  private static int reportFourthKey;
  private static int reportFourthMask;
  private static long reportFourthSeed;
  private static int reportFifthKey;
  private static long reportFifthSeed;
  private static long reportFifthMask;
  private static int reportSixthKey;
  private static int reportSixthMask;
  private static long reportSixthSeed;

  private static long failureDelay;
  private static int runningOnError;
  private static int runningOnSuccess;
  private static int runningAfterFailure;
  private static int callbackStart;
  private static int readyWithProfile;
  private static int readyWithoutProfile;
  private static int auxiliaryInt;
  private static long auxiliaryLong;
  private static int auxiliaryFlag;

  private volatile boolean running;
  private volatile boolean closed;
  private ConfigFile2 state;

  private final PluginHost<?> context;
  private DelegatingWrapper decryptedCache;
  private CoreSessionWrapper worker;
  private PlayerDataLoader scheduler;
  private ChannelMessageHandler profile;

  /**
   * The first callback always runs; from the array, only entries at index callbackStart and later
   * run, so none run when callbackStart is at least the array length.
   */
  public void handlePackets(Callback4 callback, Callback4... callbacks) {
    callback.accept(context);
    for (int i = callbackStart; i < callbacks.length; i++) {
      callbacks[i].accept(context);
    }
  }

  public void close() {
    // Returns at once once closed is set, so every step below is skipped.
    if (closed) {
      return;
    }
    closed = true;
    TextBuilder textBuilder = new TextBuilder();
    // Scheduler and worker are each released only if they were set.
    if (scheduler != null) {
      scheduler.getPlayerWrapper().release();
    }
    if (worker != null) {
      worker.stop();
    }
    // The buffer is cleared before the uptime line is logged.
    ErrorLogger.buffer().clear();
    LoginLogger.logMessage(uptimePrefix(uptimePrefixKey, uptimePrefixSeed ^ uptimePrefixMask)
        + textBuilder.formatSeconds() + uptimeSuffix(uptimeSuffixKey & uptimeSuffixMask, uptimeSuffixSeed));
    try {
      try {
        context.getCommandManager().shutdown();
      } catch (Throwable th) {
        th.printStackTrace();
        LoginLogger.print(reportFirstLine(reportFirstKey, reportFirstSeed ^ reportFirstMask));
        LoginLogger.print(reportSecondLine(reportSecondKey, reportSecondSeed ^ reportSecondMask));
        LoginLogger.print(reportThirdLine(reportThirdKey, reportThirdSeed));
        LoginLogger.print(reportFourthLine(reportFourthKey & reportFourthMask, reportFourthSeed));
        LoginLogger.print(reportFifthLine(reportFifthKey, reportFifthSeed ^ reportFifthMask));
        LoginLogger.print(reportSixthLine(reportSixthKey & reportSixthMask, reportSixthSeed));
        try {
          Thread.sleep(failureDelay);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        running = runningAfterFailure != 0;
        return;
      }
    } catch (Throwable th) {
      running = runningOnError != 0;
      throw th;
    }
    running = runningOnSuccess != 0;
  }

  public ConfigFile2 getState() {
    return state;
  }

  public boolean isReady() {
    // Only the lowest bit of the chosen field decides the result.
    return profile != null ? (readyWithProfile & 1) != 0 : (readyWithoutProfile & 1) != 0;
  }
}
