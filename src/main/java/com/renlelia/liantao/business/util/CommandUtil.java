/*
 * Gives one shared helper for reading Android system properties and running shell commands.
 * getSingleInstance hands out a single instance built through a holder class. getProperty looks up
 * android.os.SystemProperties by reflection, and exec feeds a command to sh and collects its
 * standard output through getStrFromBufferInputSteam. Both public calls swallow failures rather
 * than throwing: getProperty then returns null, and exec returns null when starting or writing to
 * the shell fails.
 */
package com.renlelia.liantao.business.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {

    private CommandUtil() {
    }

    /**
     * INSTANCE is created when SingletonHolder is first initialised, which the JVM does once, and
     * thread-safely, on the first call here.
     */
    public final static CommandUtil getSingleInstance() {
        return CommandUtil.SingletonHolder.INSTANCE;
    }

    public String getProperty(String propName) {
        String property = null;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class});
            // A null receiver works because get is static. A missing class or method, or a
            // non-string result, lands in the catch and leaves null.
            Object value = method.invoke(null, propName);
            if (value != null) {
                property = (String) value;
            }
        } catch (Throwable t) {
            // property unavailable: return null
        }
        return property;
    }

    public String exec(String command) {
        BufferedInputStream stdoutStream = null;
        BufferedOutputStream out = null;
        Process process = null;
        String result = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            // stdoutStream holds the process's standard output, which is what gets returned.
            stdoutStream = new BufferedInputStream(process.getInputStream());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // Closing stdin tells sh there is no more input, so it exits after the command and its
            // stdout reaches end of stream; otherwise the read below would wait forever.
            out.close();
            // Output is drained before waitFor so the process is not left blocked on a full pipe.
            result = getStrFromBufferInputSteam(stdoutStream);
            process.waitFor();
        } catch (Exception e) {
            // any failure yields null
        } finally {

            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (stdoutStream != null)
                    stdoutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null)
                process.destroy();
        }

        return result;
    }

    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        // Reads in chunks of up to 512 bytes until read returns -1; for 1300 bytes of output the
        // chunks could be 512, 512 and 276, appended in turn. A read error is printed, and
        // whatever text was gathered so far is returned.
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            int read;
            // stops at end of stream
            do {
                read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
            } while (read != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }
}
