package com.sec.readershub2.store.common.engine.product;

/**
 * The result is an Object, so callers must cast it to the type they expect.
 */
public interface IParseManager {
  /**
   * Parses the given response string.
   *
   * @param jsonStr response text
   * @return parsed data
   */
  public Object parseData(String jsonStr);
}
