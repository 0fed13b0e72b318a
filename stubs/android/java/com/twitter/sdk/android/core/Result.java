// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android.core), written for this project; not the vendor's code.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
