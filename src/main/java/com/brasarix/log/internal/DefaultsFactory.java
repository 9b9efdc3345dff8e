package com.brasarix.log.internal;

import com.brasarix.log.flattener.DefaultFlattener;
import com.brasarix.log.flattener.Flattener;

/**
 * Default components used when none is given
 */
public class DefaultsFactory {

  public static Flattener createFlattener() {
    return new DefaultFlattener();
  }
}
