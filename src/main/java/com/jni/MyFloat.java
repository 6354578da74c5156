/*
 * One onset time, in seconds, as the note finder hands it back.
 */
package com.jni;

public class MyFloat {
    public float value;

    public MyFloat(float value) {
        this.value = value;
    }
}
