package com.mitatia.rgs.common.security;

/**
 * Thrown by {@link KeyStoreGenerator} when a key store or key operation fails; its cause is always the
 * failure underneath (a missing file is a {@link java.io.FileNotFoundException}).
 */
public class KeyStoreGeneratorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public KeyStoreGeneratorException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
