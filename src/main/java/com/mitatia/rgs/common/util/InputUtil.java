package com.mitatia.rgs.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Console input of the interactive tools: a prompt, then a line typed on standard input.
 */
public final class InputUtil {

    private static final BufferedReader gIn = new BufferedReader(new InputStreamReader(System.in));

    private InputUtil() {
    }

    /**
     * @param prompt the prompt
     * @return the line typed, trimmed
     * @throws IOException at the end of the input
     */
    public static String readStringFromScreen(String prompt) throws IOException {
        System.out.print(prompt);
        System.out.flush();
        String line = gIn.readLine();
        if (line == null) {
            throw new IOException("End of input");
        }
        return line.trim();
    }

    /**
     * Asks again until a whole number is typed.
     *
     * @param prompt the prompt
     * @return the number typed
     * @throws IOException at the end of the input
     */
    public static int readIntFromScreen(String prompt) throws IOException {
        while (true) {
            String line = readStringFromScreen(prompt);
            try {
                return Integer.parseInt(line);
            } catch (NumberFormatException e) {
                System.out.println("Not a number: " + line);
            }
        }
    }
}
