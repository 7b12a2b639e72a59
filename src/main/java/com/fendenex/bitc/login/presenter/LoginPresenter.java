/*
 * Declares a class with no fields or methods of its own.
 */
package com.fendenex.bitc.login.presenter;

public class LoginPresenter {

}
