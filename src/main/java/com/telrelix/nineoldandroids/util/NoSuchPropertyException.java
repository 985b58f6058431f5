/*
 * Unchecked exception that carries only a message string, so callers need not declare it.
 */
package com.telrelix.nineoldandroids.util;

public class NoSuchPropertyException extends RuntimeException {

	private static final long serialVersionUID = 3100039989954687267L;

    public NoSuchPropertyException(String s) {
        super(s);
    }

}
