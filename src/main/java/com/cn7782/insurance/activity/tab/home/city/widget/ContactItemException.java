/*
 * Checked exception that carries an optional message and has no other state or behavior.
 */
package com.cn7782.insurance.activity.tab.home.city.widget;

public class ContactItemException extends Exception {
    public ContactItemException() {
        super();
    }

    public ContactItemException(String msg) {
        super(msg);
    }
}
