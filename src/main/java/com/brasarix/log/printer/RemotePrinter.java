package com.brasarix.log.printer;

/**
 * Remote printer; currently prints nothing
 */
public class RemotePrinter implements Printer {
    /**
     * Discards every line; it fills a Printer slot without producing output.
     */
    @Override
    public void println(int logLevel, String tag, String msg) {
    }
}
