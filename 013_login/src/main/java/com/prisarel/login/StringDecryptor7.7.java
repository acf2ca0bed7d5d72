package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Holds thirty-one static helpers, invokeSite59 through invokeSite89, that share one shape. They
 * differ only in the cell index they use and the name literal handed to the bootstrap.
 */
public class StringDecryptor7 extends AbstractCommand<ServerHost<?>> {

  // Each method links its call site once, caching the site or the linkage error, then invokes it.
  private static String invokeSite59(int managerId, long callerClassId) {
    // Linking happens only while this cell is empty. Once keep has stored a site or an error under
    // 60, later calls go straight to the invoke.
    InvoDyn callSite = InvoDyn.cells.get(60);
    // No lock guards this check, so two threads on the first call can both run the bootstrap.
    // Every later call uses whichever result keep ends up holding.
    if (callSite == null) {
      try {
        // The lookup is created inside this class, so the bootstrap resolves the target with this
        // class's access rights. A lookup from another class would change what it may reach.
        callSite =
            InvoDyn.keep(
                60,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f2e",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        // Only LinkageError is handed to keep. Any other exception from building the site
        // propagates without being stored, so the next call tries linking again.
        callSite = InvoDyn.keep(60, null, linkageError);
      }
    }
    try {
      // invokeExact needs the call's static type to match the site's type exactly: (int, long)
      // returning String. Widening managerId to long, boxing either argument or dropping the
      // String cast raises WrongMethodTypeException at run time instead of adapting.
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      // invokeExact is declared to throw Throwable, so everything it raises lands here. The throw
      // in front of pass tells the compiler this path never falls through, which the String return
      // type requires.
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 61. Each helper must keep its own cell, because a
   * shared index would hand one helper the site linked for another's name.
   */
  private static String invokeSite60(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(61);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                61,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f31",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(61, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 62.
   */
  private static String invokeSite61(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(62);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                62,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f34",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(62, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 63.
   */
  private static String invokeSite62(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(63);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                63,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f37",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(63, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 64.
   */
  private static String invokeSite63(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(64);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                64,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f52",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(64, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 65.
   */
  private static String invokeSite64(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(65);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                65,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f55",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(65, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 66.
   */
  private static String invokeSite65(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(66);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                66,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f58",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(66, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 67.
   */
  private static String invokeSite66(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(67);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                67,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f3a",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(67, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 68.
   */
  private static String invokeSite67(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(68);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                68,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f3d",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(68, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 69.
   */
  private static String invokeSite68(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(69);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                69,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f40",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(69, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 70.
   */
  private static String invokeSite69(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(70);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                70,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f43",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(70, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 71.
   */
  private static String invokeSite70(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(71);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                71,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f46",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(71, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 72.
   */
  private static String invokeSite71(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(72);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                72,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f49",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(72, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 73.
   */
  private static String invokeSite72(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(73);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                73,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f4c",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(73, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 74.
   */
  private static String invokeSite73(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(74);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                74,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f4f",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(74, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 75.
   */
  private static String invokeSite74(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(75);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                75,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f5b",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(75, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 76.
   */
  private static String invokeSite75(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(76);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                76,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f5e",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(76, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 77.
   */
  private static String invokeSite76(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(77);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                77,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3e80",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(77, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 78.
   */
  private static String invokeSite77(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(78);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                78,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3e83",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(78, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 79.
   */
  private static String invokeSite78(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(79);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                79,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f61",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(79, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 80.
   */
  private static String invokeSite79(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(80);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                80,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f64",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(80, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 81.
   */
  private static String invokeSite80(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(81);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                81,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f67",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(81, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 82.
   */
  private static String invokeSite81(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(82);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                82,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f6a",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(82, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 83.
   */
  private static String invokeSite82(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(83);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                83,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f6d",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(83, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 84.
   */
  private static String invokeSite83(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(84);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                84,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f70",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(84, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 85.
   */
  private static String invokeSite84(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(85);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                85,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f73",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(85, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 86.
   */
  private static String invokeSite85(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(86);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                86,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f76",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(86, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 87.
   */
  private static String invokeSite86(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(87);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                87,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f79",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(87, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 88.
   */
  private static String invokeSite87(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(88);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                88,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f7c",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(88, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 89.
   */
  private static String invokeSite88(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(89);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                89,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f7f",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(89, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }

  /**
   * Same steps as invokeSite59, bound to cell 90, the highest index used here.
   */
  private static String invokeSite89(int managerId, long callerClassId) {
    InvoDyn callSite = InvoDyn.cells.get(90);
    if (callSite == null) {
      try {
        callSite =
            InvoDyn.keep(
                90,
                InvoDyn.site(
                    getBootstrap(),
                    MethodHandles.lookup(),
                    "\u3f82",
                    getType()),
                null);
      } catch (LinkageError linkageError) {
        callSite = InvoDyn.keep(90, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(managerId, callerClassId);
    } catch (Throwable throwable) {
      throw InvoDyn.pass(throwable);
    }
  }
}
