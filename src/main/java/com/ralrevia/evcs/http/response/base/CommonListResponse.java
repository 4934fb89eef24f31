/*
 * Adds a list payload to the shared result and message fields.
 */
package com.ralrevia.evcs.http.response.base;

import java.util.List;

public class CommonListResponse<T> extends BaseResponse {
    public List<T> data;

}
