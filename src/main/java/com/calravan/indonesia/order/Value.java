/*
 * Holds a response's value and message strings and its list of Result rows, exposed only through
 * getters. The class itself never sets them, so any field left unset reads as null.
 */
package com.calravan.indonesia.order;

import java.util.List;

public class Value {
    String value;
    String message;
    List<Result> result;

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }
}
