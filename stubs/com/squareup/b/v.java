package com.squareup.b;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

/**
 * Stand-in under the obfuscated name the app uses for OkHttp 2's multipart builder: hands on to
 * {@link MultipartBuilder} with the form type.
 */
public class v {
    private final MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);

    public v a(String name, String value) {
        builder.addFormDataPart(name, value == null ? "" : value);
        return this;
    }

    public v a(String name, String fileName, z body) {
        builder.addFormDataPart(name, fileName, body.body);
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
