/*
 * Carries a single package-private loginResult flag, with no accessors defined.
 */
package com.valrevo.box.hander.event;

public class LoginEvent {
    boolean loginResult;
}
