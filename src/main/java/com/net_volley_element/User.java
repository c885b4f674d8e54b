/*
 * A plain holder for the account fields filled in by the forms; it checks none of them.
 */
package com.net_volley_element;

/**
 * An account as the login and register forms send it: name is the email.
 */
public class User {
	public String name;
	public String pwd;
	public String nickname;
	public int sex;
}
