/*
 * Fills a message template with String.format. It returns the template unchanged when no arguments
 * are given or when formatting throws, and in that case it only prints the stack trace.
 */
package com.bralebex.common.base.code;

import java.util.MissingFormatArgumentException;

public class CodeUtil {

    public static final String format(String context, Object... args) {
        if (args.length > 0) {
            try {
                context = String.format(context, args);
            } catch (MissingFormatArgumentException mfae) {
                mfae.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }

}
