/*
 * Unchecked exception whose only content is the message passed to RuntimeException.
 */
package com.dalreria.util;

public class InvalidMonitoringStateException extends RuntimeException {
    public InvalidMonitoringStateException(String errorMessage) {
        super(errorMessage);
    }
}
