/*
 * Process-wide static switches held in volatile fields for reads from any thread. Only enabled has
 * accessors, and once enable runs it stays true, which turns on Logger.debug output.
 */
package jp.quatenex.config;

import jp.quatenex.log.LogLevel;

public final class AppConfig {
  private static volatile boolean enabled = false;
  
  private static volatile boolean logEnabled = true;
  
  private static volatile LogLevel environment = LogLevel.RELEASE;
  
  private static volatile LogLevel level = LogLevel.RELEASE;
  
  public static boolean isEnabled() {
    return enabled;
  }
  
  public static void enable() {
    enabled = true;
  }
}
