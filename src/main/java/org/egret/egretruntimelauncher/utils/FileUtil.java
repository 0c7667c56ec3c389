/*
 * Static helpers that copy, move, write and read files, reporting failure through a false or null
 * result and a printed stack trace instead of a thrown exception. copyToRoot and moveToRoot build
 * a target inside a directory from the source's name and delegate to copy and move. writeFile and
 * readFile handle a file's whole text in one call.
 */
package org.egret.egretruntimelauncher.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    /**
     * Bytes moved per pass in copy; a 2500-byte file is copied in passes of 1024, 1024 and 452.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Returns true only when the whole stream was copied without an IOException; null arguments
     * return false with no file opened, and an existing destFile is overwritten.
     */
    public static boolean copy(File srcFile, File destFile) {
        boolean done = false;
        if (srcFile != null && destFile != null) {
            FileInputStream ins = null;
            FileOutputStream out = null;
            try {
                ins = new FileInputStream(srcFile);
                out = new FileOutputStream(destFile);
                byte[] buffer = new byte[BUFFER_SIZE];

                int n;
                // read returns -1 at end of stream, which ends the loop.
                while((n = ins.read(buffer, 0, BUFFER_SIZE)) > 0) {
                    out.write(buffer, 0, n);
                }

                done = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ins != null) {
                        ins.close();
                    }

                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

            }
        }

        return done;
    }

    public static boolean copyToRoot(File srcFile, File destRoot) {
        if (srcFile != null && destRoot != null) {
            // The target keeps the source's name, so copying a.txt into dir yields dir/a.txt.
            File destFile = new File(destRoot, srcFile.getName());
            return copy(srcFile, destFile);
        } else {
            return false;
        }
    }

    public static boolean move(File srcFile, File destFile) {
        // Only a rename is tried, with no copy fallback; File.renameTo reports failure as false,
        // and its behavior varies by platform.
        return srcFile != null && destFile != null ? srcFile.renameTo(destFile) : false;
    }

    public static boolean moveToRoot(File srcFile, File destRoot) {
        if (srcFile != null && destRoot != null) {
            File destFile = new File(destRoot, srcFile.getName());
            return move(srcFile, destFile);
        } else {
            return false;
        }
    }

    /**
     * The file is replaced, not appended to, with count as its entire content.
     */
    public static boolean writeFile(File file, String count) {
        FileWriter fw = null;
        BufferedWriter bw = null;

        boolean result;
        try {
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(count);
            // The text is flushed to the file before this return value is chosen.
            bw.flush();
            // The finally block still closes both writers before this true reaches the caller.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }

                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

        }

        // Reached only after an IOException, so this always returns false.
        return result;
    }

    /**
     * Line breaks are dropped because readLine strips them, so lines "a" and "b" come back as
     * "ab"; any Exception, such as a missing file, yields null.
     */
    public static String readFile(File file) {
        FileReader fr = null;
        BufferedReader br = null;

        Object result;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            StringBuilder strBuffer = new StringBuilder();

            String line;
            while((line = br.readLine()) != null) {
                strBuffer.append(line);
            }

            line = strBuffer.toString();
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

                if (fr != null) {
                    fr.close();
                }
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }

        }

        // Reached only from the catch block, so this returns null.
        return (String)result;
    }
}
