package com.brasarix.log.printer.file;

import com.brasarix.log.flattener.Flattener;
import com.brasarix.log.internal.DefaultsFactory;
import com.brasarix.log.printer.Printer;
import com.brasarix.log.printer.file.backup.BackupStrategy;
import com.brasarix.log.printer.file.backup.NeverBackupStrategy;
import com.brasarix.log.printer.file.naming.ChangelessFileNameGenerator;
import com.brasarix.log.printer.file.naming.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends each line, flattened, to a file in a folder
 */
public class FilePrinter implements Printer {

  private final String folderPath;
  private final FileNameGenerator fileNameGenerator;
  private final BackupStrategy backupStrategy;
  private final Flattener flattener;

  FilePrinter(Builder builder) {
    this.folderPath = builder.folderPath;
    this.fileNameGenerator = builder.fileNameGenerator;
    this.backupStrategy = builder.backupStrategy;
    this.flattener = builder.flattener;
  }

  /**
   * Writes synchronously: the file is opened, appended to (UTF-8) and closed for every line. If the
   * line cannot be written it is lost; logging never throws.
   */
  @Override
  public synchronized void println(int logLevel, String tag, String msg) {
    File folder = new File(folderPath);
    folder.mkdirs();
    String fileName = fileNameGenerator.generateFileName(logLevel, System.currentTimeMillis());
    File file = new File(folder, fileName);
    if (file.exists() && backupStrategy.shouldBackup(file)) {
      // The old file becomes "<name>.bak", replacing an older backup; the line starts a new file.
      File backup = new File(folder, fileName + ".bak");
      backup.delete();
      file.renameTo(backup);
    }
    String line = flattener.flatten(logLevel, tag, msg).toString() + "\n";
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true),
        StandardCharsets.UTF_8)) {
      writer.write(line);
    } catch (IOException e) {
      // Nowhere to report it: the line is dropped.
    }
  }

  public static class Builder {

    private final String folderPath;
    private FileNameGenerator fileNameGenerator = new ChangelessFileNameGenerator("log");
    private BackupStrategy backupStrategy = new NeverBackupStrategy();
    private Flattener flattener = DefaultsFactory.createFlattener();

    /**
     * The folder is created on the first line if missing.
     */
    public Builder(String folderPath) {
      this.folderPath = folderPath;
    }

    public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
      this.fileNameGenerator = fileNameGenerator;
      return this;
    }

    public Builder backupStrategy(BackupStrategy backupStrategy) {
      this.backupStrategy = backupStrategy;
      return this;
    }

    public Builder logFlattener(Flattener flattener) {
      this.flattener = flattener;
      return this;
    }

    public FilePrinter build() {
      return new FilePrinter(this);
    }
  }
}
