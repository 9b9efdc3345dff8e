/*
 * Deprecated subclass of DefaultFlattener that adds no members of its own.
 */
package com.brasarix.log.printer.flattener;

import com.brasarix.log.flattener.DefaultFlattener;

@Deprecated
public class DefaultLogFlattener extends DefaultFlattener {
}
