/*
 * Deprecated subclass of ConsolePrinter whose only constructor uses the default flattener.
 */
package com.brasarix.log.printer;

@Deprecated
public class SystemPrinter extends ConsolePrinter {
}
