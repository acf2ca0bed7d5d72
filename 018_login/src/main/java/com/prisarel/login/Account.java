package com.prisarel.login;
import java.util.UUID;

/**
 * An Account holds per-player state in fields, including UUIDs, names, timestamps and a password
 * hash, plus a lock object. The many static fields belong to the class rather than to any one
 * account.
 */
public class Account {
    /**
     * None of the static int and long fields declared in this class has an initializer, except
     * bitMask and bitSpan. They start at 0 and are shared across every Account, not stored per
     * instance.
     */
    private static int northAlphaMask;
    private static int northBravoMask;
    private static long northAlphaSeed;
    /**
     * This field is final, so it is assigned exactly once for each instance and cannot be replaced
     * later. The object it points to can still be changed.
     */
    final LoginState details;
    private static int northDeltaMask;
    private static long northBravoSeed;
    private static long northDeltaSeed;
    private static int northEchoMask;
    private static long northEchoSeed;
    private static long northGammaSeed;
    private static long northKappaSeed;
    /**
     * Java masks int shift distances to their low five bits, so 208 and -208 both shift by 16.
     * 65536 >>> 16 is 1, and 65536 << 16 overflows to 0, so the OR is 1. The & ~0 keeps every bit,
     * so bitMask starts as 1 and a different shift count would change that.
     */
    private static int bitMask = (65536 >>> 208 | 65536 << -208) & ~0;
    private static int northGammaMask;
    private static long northLambdaSeed;
    private static long northOmegaSeed;
    private static int northKappaMask;
    private static long northSigmaSeed;
    private static int northLambdaMask;
    private static int northOmegaMask;
    private static int northSigmaMask;
    private static long northThetaSeed;
    /**
     * This field has no access modifier, so any class in com.prisarel.login can read or replace it
     * directly. Like the other UUID fields, it starts as null until it is set.
     */
    UUID playerUuid;
    private static int northThetaMask;
    private static long northZetaSeed;
    private static int northZetaMask;
    private static long northIotaSeed;
    private static int northIotaMask;
    private static int southAlphaMask;
    private static int southBravoMask;
    private static long southAlphaSeed;
    private static int southDeltaMask;
    private static long southBravoSeed;
    private static int southEchoMask;
    private static int southGammaMask;
    private static int southKappaMask;
    /**
     * Like details, this field is final, so the reference stays fixed after construction.
     */
    final TimedCache authEventLogger;
    private static int southLambdaMask;
    private static int southOmegaMask;
    private static long southDeltaSeed;
    private static int southSigmaMask;
    private static int southThetaMask;
    private static long southEchoSeed;
    private static long southGammaSeed;
    private static long southKappaSeed;
    private static long southLambdaSeed;
    private static int southZetaMask;
    private static int southIotaMask;
    private static long southOmegaSeed;
    private static long southSigmaSeed;
    private static int eastAlphaMask;
    private static int eastBravoMask;
    private static int eastDeltaMask;
    private static long southThetaSeed;
    private static long southZetaSeed;
    private static int eastEchoMask;
    private static long southIotaSeed;
    private static int eastGammaMask;
    private static long eastAlphaSeed;
    private static int eastKappaMask;
    private static long eastBravoSeed;
    private static long eastDeltaSeed;
    private static int eastLambdaMask;
    private static int eastOmegaMask;
    private static long eastEchoSeed;
    private static long eastGammaSeed;
    /**
     * This field starts as null, so callers must check for null before comparing or using it.
     */
    UUID bedrockId;
    private static long eastKappaSeed;
    private static int eastSigmaMask;
    private static int eastThetaMask;
    private static int eastZetaMask;
    private static long eastLambdaSeed;
    private static int eastIotaMask;
    private static int westAlphaMask;
    private static long eastOmegaSeed;
    private static int westBravoMask;
    /**
     * A primitive long starts at 0 until it is set, so 0 here cannot be told apart from a value
     * that was really stored as 0.
     */
    long lastLogin;
    private static int westDeltaMask;
    private static int westEchoMask;
    private static long eastSigmaSeed;
    private static int westGammaMask;
    private static int westKappaMask;
    private static long eastThetaSeed;
    private static long eastZetaSeed;
    private static long eastIotaSeed;
    private static long westAlphaSeed;
    private static int westLambdaMask;
    private static long westBravoSeed;
    private static long westDeltaSeed;
    private static long westEchoSeed;
    private static int westOmegaMask;
    private static int westSigmaMask;
    private static int westThetaMask;
    private static long westGammaSeed;
    private static int westZetaMask;
    private static long westKappaSeed;
    private static int westIotaMask;
    private static long westLambdaSeed;
    private static int upperAlphaMask;
    private static long westOmegaSeed;
    private static int upperBravoMask;
    private static long westSigmaSeed;
    private static int upperDeltaMask;
    private static int upperEchoMask;
    private static long westThetaSeed;
    private static int upperGammaMask;
    private static int upperKappaMask;
    private static long westZetaSeed;
    private static int upperLambdaMask;
    private static long westIotaSeed;
    private static long upperAlphaSeed;
    private static long upperBravoSeed;
    private static long upperDeltaSeed;
    private static long upperEchoSeed;
    private static long upperGammaSeed;
    private static int upperOmegaMask;
    private static long upperKappaSeed;
    private static long upperLambdaSeed;
    /**
     * Like lastLogin, this starts at 0 and never holds null.
     */
    long lastSeen;
    private static long upperOmegaSeed;
    private static long upperSigmaSeed;
    private static int upperSigmaMask;
    private static long upperThetaSeed;
    /**
     * This field starts as null, and so does bedrockName.
     */
    String name;
    private static long upperZetaSeed;
    private static int upperThetaMask;
    private static int upperZetaMask;
    private static long upperIotaSeed;
    private static int upperIotaMask;
    private static int lowerAlphaMask;
    private static long lowerAlphaSeed;
    private static int lowerBravoMask;
    private static int lowerDeltaMask;
    private static long lowerBravoSeed;
    private static int lowerEchoMask;
    private static int lowerGammaMask;
    private static int lowerKappaMask;
    private static int lowerLambdaMask;
    private static int lowerOmegaMask;
    private static long lowerDeltaSeed;
    private static int lowerSigmaMask;
    private static int lowerThetaMask;
    private static long lowerEchoSeed;
    private static long lowerGammaSeed;
    /**
     * This field starts as null, so readers have to handle the case where it has not been set.
     */
    UUID linkedUuid;
    private static long lowerKappaSeed;
    /**
     * This field is package-private and not final, so code in the same package can overwrite it at
     * any time.
     */
    String passwordHash;
    private static long lowerLambdaSeed;
    private static int lowerZetaMask;
    private static long lowerOmegaSeed;
    private static int lowerIotaMask;
    private static long lowerSigmaSeed;
    private static long lowerThetaSeed;
    private static int innerAlphaMask;
    private static long lowerZetaSeed;
    private static int innerBravoMask;
    private static int innerDeltaMask;
    private static int innerEchoMask;
    private static int innerGammaMask;
    private static int innerKappaMask;
    private static int innerLambdaMask;
    private static int innerOmegaMask;
    private static int innerSigmaMask;
    private static long lowerIotaSeed;
    private static int innerThetaMask;
    private static long innerAlphaSeed;
    private static int innerZetaMask;
    private static long innerBravoSeed;
    private static long innerDeltaSeed;
    private static int innerIotaMask;
    private static long innerEchoSeed;
    private static int outerAlphaMask;
    private static int outerBravoMask;
    private static long innerGammaSeed;
    private static long innerKappaSeed;
    private static long innerLambdaSeed;
    private static long innerOmegaSeed;
    private static int outerDeltaMask;
    private static long innerSigmaSeed;
    private static int outerEchoMask;
    /**
     * This array starts as null until a static initializer or another method assigns it. It is
     * shared by all Account instances.
     */
    private static String[] keyNames;
    private static long innerThetaSeed;
    private static long innerZetaSeed;
    private static int outerGammaMask;
    private static long innerIotaSeed;
    private static long outerAlphaSeed;
    private static int outerKappaMask;
    private static long outerBravoSeed;
    private static int outerLambdaMask;
    private static int outerOmegaMask;
    private static int outerSigmaMask;
    private static long outerDeltaSeed;
    private static long outerEchoSeed;
    private static int outerThetaMask;
    private static long outerGammaSeed;
    private static long outerKappaSeed;
    private static long outerLambdaSeed;
    private static int outerZetaMask;
    private static long outerOmegaSeed;
    private static long outerSigmaSeed;
    private static int outerIotaMask;
    private static int frontAlphaMask;
    private static long outerThetaSeed;
    private static long outerZetaSeed;
    private static int frontBravoMask;
    private static int frontDeltaMask;
    private static int frontEchoMask;
    private static int frontGammaMask;
    private static int frontKappaMask;
    private static long outerIotaSeed;
    private static long frontAlphaSeed;
    private static long frontBravoSeed;
    private static long frontDeltaSeed;
    private static long frontEchoSeed;
    private static int frontLambdaMask;
    private static long frontGammaSeed;
    private static long frontKappaSeed;
    private static long frontLambdaSeed;
    private static int frontOmegaMask;
    private static int frontSigmaMask;
    private static int frontThetaMask;
    private static long frontOmegaSeed;
    private static int frontZetaMask;
    private static int frontIotaMask;
    private static long frontSigmaSeed;
    private static int rearAlphaMask;
    private static int rearBravoMask;
    private static long frontThetaSeed;
    private static int rearDeltaMask;
    private static int rearEchoMask;
    private static long frontZetaSeed;
    private static long frontIotaSeed;
    private static int rearGammaMask;
    private static int rearKappaMask;
    private static int rearLambdaMask;
    /**
     * Reversing the bits of 0 still gives 0, so bitSpan starts as 0. It is static, so any write to
     * it is seen by every Account.
     */
    private static int bitSpan = Integer.reverse(0);
    private static int rearOmegaMask;
    /**
     * This is a boxed Long, unlike lastLogin and lastSeen, so it starts as null rather than 0.
     * Unboxing it before it is set throws NullPointerException.
     */
    Long createdAt;
    private static long rearAlphaSeed;
    private static int rearSigmaMask;
    private static long rearBravoSeed;
    private static int rearThetaMask;
    private static long rearDeltaSeed;
    private static long rearEchoSeed;
    private static int rearZetaMask;
    private static long rearGammaSeed;
    private static int rearIotaMask;
    private static long rearKappaSeed;
    private static int leftAlphaMask;
    private static int leftBravoMask;
    private static int leftDeltaMask;
    private static int leftEchoMask;
    private static int leftGammaMask;
    private static long rearLambdaSeed;
    private static long rearOmegaSeed;
    private static long rearSigmaSeed;
    private static int leftKappaMask;
    private static int leftLambdaMask;
    private static int leftOmegaMask;
    private static long rearThetaSeed;
    private static int leftSigmaMask;
    private static int leftThetaMask;
    /**
     * This field is final, so every thread that synchronizes on it uses the same lock object for
     * this instance. It is public, so code outside this class can hold the lock too.
     */
    public final Object monitor = new Object();
    private static int leftZetaMask;
    private static int leftIotaMask;
    /**
     * Like keyNames, this array is static and starts as null.
     */
    private static String[] valueNames;
    private static int rightAlphaMask;
    private static int rightBravoMask;
    private static long rearZetaSeed;
    private static long rearIotaSeed;
    private static long leftAlphaSeed;
    private static int rightDeltaMask;
    private static long leftBravoSeed;
    private static long leftDeltaSeed;
    private static int rightEchoMask;
    private static int rightGammaMask;
    private static int rightKappaMask;
    private static long leftEchoSeed;
    private static int rightLambdaMask;
    private static int rightOmegaMask;
    private static long leftGammaSeed;
    private static long leftKappaSeed;
    private static long leftLambdaSeed;
    private static int rightSigmaMask;
    private static long leftOmegaSeed;
    private static long leftSigmaSeed;
    private static int rightThetaMask;
    private static int rightZetaMask;
    private static long leftThetaSeed;
    private static long leftZetaSeed;
    private static int rightIotaMask;
    private static long leftIotaSeed;
    private static long rightAlphaSeed;
    private static long rightBravoSeed;
    private static long rightDeltaSeed;
    private static long rightEchoSeed;
    private static long rightGammaSeed;
    private static long rightKappaSeed;
    private static int earlyAlphaMask;
    private static int earlyBravoMask;
    private static long rightLambdaSeed;
    private static int earlyDeltaMask;
    private static long rightOmegaSeed;
    private static int earlyEchoMask;
    String bedrockName;
    private static int earlyGammaMask;
    private static int earlyKappaMask;
    private static long rightSigmaSeed;
    private static long rightThetaSeed;
    private static int earlyLambdaMask;
    private static long rightZetaSeed;
    private static long rightIotaSeed;
    private static long earlyAlphaSeed;
    private static long earlyBravoSeed;
    private static int earlyOmegaMask;
    private static int earlySigmaMask;
    private static long earlyDeltaSeed;
    private static long earlyEchoSeed;
    private static int earlyThetaMask;
    private static int earlyZetaMask;
    private static int earlyIotaMask;
    private static int lateAlphaMask;
    private static int lateBravoMask;
    private static int lateDeltaMask;
}
