/*
 * Unchecked exception carrying an integer code and a non-null message, which getMessage returns
 * instead of the superclass message.
 */
package app.di.module;

import org.jetbrains.annotations.NotNull;

public final class CodedException extends RuntimeException {

    public int code;

    @NotNull
    public String message;

    public CodedException(int code, @NotNull String message) {
        this.code = code;
        this.message = message;
    }

    @NotNull
    @Override
    public String getMessage() {
        return this.message;
    }
}
