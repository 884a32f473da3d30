package com.squareup.b;

import com.squareup.okhttp.RequestBody;

import java.io.File;

/** Stand-in under the obfuscated name the app uses for OkHttp 2's RequestBody: hands on to it. */
public final class z {
    final RequestBody body;

    private z(RequestBody body) {
        this.body = body;
    }

    public static z a(u type, File file) {
        return new z(RequestBody.create(type.type, file));
    }
}
