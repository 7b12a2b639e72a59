/*
 * Declares a class with no fields or methods of its own.
 */
package com.fendenex.bitc.login.model;

public class LoginModel {

}
