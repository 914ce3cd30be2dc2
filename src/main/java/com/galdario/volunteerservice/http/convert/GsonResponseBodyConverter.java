/*
 * Converts a Retrofit response body in two passes over the same JSON text. It first reads the text
 * into an ApiResponse envelope to check its code, then parses it again into the requested type.
 * Codes "200", "1", "20001" and "30001" count as success, and any other code is thrown as an
 * ApiException carrying that code.
 */
package com.galdario.volunteerservice.http.convert;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body can be read only once, so its text is kept and reused for both parses.
        String response = value.string();

        ApiResponse httpResponse = gson.fromJson(response, ApiResponse.class);
        // An empty body or one without a code cannot be checked: it is a parse error.
        if (httpResponse == null || httpResponse.getCode() == null) {
            throw new ApiException(String.valueOf(ApiException.code_MalformedJson), ApiException.MALFORMED_JSON_EXCEPTION);
        }
        String message = httpResponse.getMessage();

        try {
            if (httpResponse.getCode().equals("200") || httpResponse.getCode().equals("1") ||
                    httpResponse.getCode().equals("20001") || httpResponse.getCode().equals("30001")) {
                return gson.fromJson(response, type);
            } else {
                if (message == null) {
                    // A failing code with no message still throws, using a fixed fallback text.
                    throw new ApiException(httpResponse.getCode(), "未知错误");
                } else {
                    throw new ApiException(httpResponse.getCode(), httpResponse.getMessage());
                }
            }
        } finally {
            value.close();
        }
    }
}
