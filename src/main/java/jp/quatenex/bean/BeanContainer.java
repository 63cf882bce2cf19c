/*
 * Lazily created, process-wide registry that maps a class to one object. getInstance is
 * synchronized, so only one container is built. register keeps the first object stored for a class
 * and ignores later ones.
 */
package jp.quatenex.bean;

import java.util.concurrent.ConcurrentHashMap;

import jp.quatenex.log.Logger;

public final class BeanContainer implements BeanRegistry {
  private static final Logger LOG = new Logger("BeanContainer");
  
  static BeanContainer instance;
  
  public static synchronized BeanRegistry getInstance() {
    if (instance == null) {
      instance = new BeanContainer();
    }
    return instance;
  }
  
  ConcurrentHashMap<String, Object> beans = new ConcurrentHashMap<String, Object>();
  
  private BeanContainer() {
    
  }
  
  @Override
  public final void register(Class<?> clazz, Object bean) {
    // Class.toString is used as the key, e.g. "class java.lang.String" or "interface ...".
    String className = clazz.toString();
    if (beans.get(className) != null) return;
    LOG.debug(String.format("registerBean (%s)", className));
    beans.put(className, bean);
  }
}
