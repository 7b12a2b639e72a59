/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.fendenex.bitc.login.view;

public interface LoginView {

}
