/*
 * Returns the single file name given at construction for every level and timestamp, and
 * isFileNameChangeable reports that the name never changes.
 */
package com.brasarix.log.printer.file.naming;

/**
 *     the file name never change
 */
public class ChangelessFileNameGenerator implements FileNameGenerator {

  private final String fileName;

  public ChangelessFileNameGenerator(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public String generateFileName(int logLevel, long timestamp) {
    return fileName;
  }

  @Override
  public boolean isFileNameChangeable() {
    return false;
  }
}
