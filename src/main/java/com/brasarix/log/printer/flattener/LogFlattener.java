/*
 * Deprecated interface extending Flattener without declaring any methods of its own.
 */
package com.brasarix.log.printer.flattener;

import com.brasarix.log.flattener.Flattener;

@Deprecated
public interface LogFlattener extends Flattener {
}
