/*
 * Adds one typed payload to the shared result and message fields.
 */
package com.ralrevia.evcs.http.response.base;

public class CommonResponse<T> extends BaseResponse {
    public T data;
}
