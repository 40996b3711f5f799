/*
 * Supplies a request's endpoint name and its parallel form keys and values.
 */
package com.norratec;

interface IRequestCaller {
    String[] getKeys();

    Object[] getValues();

    String getMethod();
}
