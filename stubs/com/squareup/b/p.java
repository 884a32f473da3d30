package com.squareup.b;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

/**
 * Stand-in under the obfuscated name the app uses for OkHttp 2's form builder: hands on to
 * {@link FormEncodingBuilder}.
 */
public class p {
    private final FormEncodingBuilder builder = new FormEncodingBuilder();
    private boolean empty = true;

    public p a(String name, String value) {
        builder.add(name, value == null ? "" : value);
        empty = false;
        return this;
    }

    /** The form body, or null when nothing was added (OkHttp refuses an empty form). */
    public RequestBody build() {
        return empty ? null : builder.build();
    }
}
