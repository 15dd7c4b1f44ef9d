/*
 * An empty class with only a public no-argument constructor.
 */
package com.jalvenia.work;

public class DataBindingTriggerClass {

    public DataBindingTriggerClass() {
    }
}
