package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Each accessor links its call site on first use, caching either the linked site or the
 * linkage error under its slot, and then invokes the site's target.
 */
public class LoginStateManager {
  /**
   * Returns the String produced by the site linked under slot 45, passing idx and randomSeed
   * unchanged. The remaining accessors follow the same pattern, and each one's slot is its number
   * plus one.
   */
  private static String decryptString44(int idx, long randomSeed) {
    // The slot is fixed per accessor. If two accessors read the same slot, the second would run
    // whichever site the first linked, whatever name it passes.
    CallSiteCache callSite = CallSiteCache.cells.get(45);
    // A null cell means nothing has been kept yet. Once a site or an error is kept, later calls
    // skip linking and go straight to the invoke below.
    if (callSite == null) {
      try {
        // The lookup is taken here, so linking resolves against this class. The name and
        // siteType() must describe a target of type (int, long)String, or the invokeExact below
        // will not match.
        callSite = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        // A failed link is kept under the slot too, with a null site, so repeated calls reuse the
        // stored error instead of trying to link again. What get() then yields is left to
        // CallSiteCache.
        callSite = CallSiteCache.keep(45, null, err);
      }
    }
    // Two threads can both find the slot empty and both link. Each goes on with the value its own
    // keep call returned.
    try {
      // invokeExact is signature-polymorphic, so the (String) cast and the int and long argument
      // types form the exact call type (int, long)String. Changing the cast or widening an
      // argument throws WrongMethodTypeException at run time.
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      // The result of pass is thrown with throw, so the compiler treats this branch as ending.
      // Without it the method would need a return after the catch.
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Same pattern as decryptString44, using slot 46.
   */
  private static String decryptString45(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(46);
    if (callSite == null) {
      try {
        // This name differs from the one for slot 45, but the cache is keyed only by the slot
        // number.
        callSite = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(46, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString46(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(47);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(47, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 48 also follows the pattern: accessor number 47 plus one.
   */
  private static String decryptString47(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(48);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(48, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString48(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(49);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(49, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString49(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(50);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(50, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 51.
   */
  private static String decryptString50(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(51);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(51, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString51(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(52);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(52, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString52(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(53);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(53, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString53(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(54);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(54, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString54(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(55);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(55, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 56.
   */
  private static String decryptString55(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(56);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(56, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(56, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString56(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(57);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(57, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(57, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString57(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(58);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(58, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(58, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString58(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(59);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(59, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(59, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString59(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(60);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(60, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(60, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 61.
   */
  private static String decryptString60(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(61);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(61, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(61, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString61(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(62);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(62, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(62, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString62(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(63);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(63, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(63, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 64. From here on, names seen in earlier slots come up again, for example the one used for
   * slot 45.
   */
  private static String decryptString63(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(64);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(64, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(64, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString64(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(65);
    if (callSite == null) {
      try {
        // This site uses the same name as slot 45 but is linked and cached separately under slot
        // 65. The two slots never share a linked site or a stored error.
        callSite = CallSiteCache.keep(65, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(65, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString65(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(66);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(66, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(66, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString66(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(67);
    if (callSite == null) {
      try {
        // Same name as slot 64, but it is cached under its own slot 67.
        callSite = CallSiteCache.keep(67, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(67, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString67(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(68);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(68, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(68, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString68(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(69);
    if (callSite == null) {
      try {
        // Slot 69 reuses the slot-45 name again. Each use is still linked once, on its own first
        // call.
        callSite = CallSiteCache.keep(69, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(69, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString69(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(70);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(70, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString70(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(71);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(71, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString71(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(72);
    if (callSite == null) {
      try {
        // Slot 72 repeats the slot-64 name, so this is a third independent link of that name.
        callSite = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(72, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString72(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(73);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(73, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString73(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(74);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(74, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString74(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(75);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(75, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString75(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(76);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(76, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString76(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(77);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(77, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(77, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString77(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(78);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(78, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(78, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 79 is the highest slot used in this class. An accessor added after this one would take
   * slot 80, keeping the rule that the slot is the accessor number plus one.
   */
  private static String decryptString78(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(79);
    if (callSite == null) {
      try {
        // As in every accessor, a LinkageError is the only failure kept in the slot. Other
        // exceptions thrown while linking are not caught here and leave the slot empty for the
        // next call.
        callSite = CallSiteCache.keep(79, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(79, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

}
