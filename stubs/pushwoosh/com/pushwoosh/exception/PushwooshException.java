// Stands in for com.pushwoosh.exception.PushwooshException.
package com.pushwoosh.exception;

public class PushwooshException extends Exception
{
    public PushwooshException(String message)
    {
        super(message);
    }
}
