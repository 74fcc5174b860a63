/*
 * Unchecked exception whose only content is the message passed to RuntimeException.
 */
package com.dalreria.util;

public class ConnectionChangedException extends RuntimeException {
    public ConnectionChangedException(String errorMessage) {
        super(errorMessage);
    }
}
