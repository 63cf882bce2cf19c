/*
 * Contract for storing an object under a class key.
 */
package jp.quatenex.bean;

public interface BeanRegistry {
  void register(Class<?> clazz, Object bean);
}
