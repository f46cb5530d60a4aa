package com.dorviza.dfs.grapholas.framework.egutil;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Memory, processor and operating system figures of the running VM. Memory is in bytes, usages
 * in percent.
 */
public class SystemInfo {

  private SystemInfo() {
    //static class
  }

  public static long freeMemory() {
    return Runtime.getRuntime().freeMemory();
  }

  public static long maxMemory() {
    return Runtime.getRuntime().maxMemory();
  }

  public static long allocatedMemory() {
    return Runtime.getRuntime().totalMemory();
  }

  /**
   * The allocated memory less its free part.
   */
  public static long usedMemory() {
    return allocatedMemory() - freeMemory();
  }

  /**
   * Used memory in percent of the maximum the VM may take.
   */
  public static Double usedMemoryPercent() {
    return 100.0 * usedMemory() / maxMemory();
  }

  public static String OsArch() {
    return System.getProperty("os.arch");
  }

  public static String OSname() {
    return System.getProperty("os.name");
  }

  public static String OSversion() {
    return System.getProperty("os.version");
  }

  /**
   * Processor load of this VM in percent; negative when the platform does not tell.
   */
  public static double getProcessorusageVM() {
    return 100.0 * osBean().getProcessCpuLoad();
  }

  /**
   * Processor load of the whole system in percent; negative when the platform does not tell.
   */
  public static double getProcessorusageSystem() {
    return 100.0 * osBean().getCpuLoad();
  }

  public static String getActualUser() {
    return System.getProperty("user.name");
  }

  /**
   * The local host name; when it cannot be resolved, the name the environment gives.
   */
  public static String getComputerName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      String name = System.getenv("COMPUTERNAME");
      return (name != null) ? name : System.getenv("HOSTNAME");
    }
  }

  private static com.sun.management.OperatingSystemMXBean osBean() {
    return (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
  }
}
