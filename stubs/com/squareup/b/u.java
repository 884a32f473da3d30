package com.squareup.b;

import com.squareup.okhttp.MediaType;

/** Stand-in under the obfuscated name the app uses for OkHttp 2's MediaType: hands on to it. */
public final class u {
    final MediaType type;

    private u(MediaType type) {
        this.type = type;
    }

    public static u a(String type) {
        return new u(MediaType.parse(type));
    }
}
