/*
 * Parses a JSON response body into the class given to the constructor, with one Gson shared by all
 * instances.
 */
package com.dravador.ymcity.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public abstract class AbsHttpResponse<T> extends BaseJsonHttpResponseHandler<T> {

	protected static Gson gson = new Gson();
	protected Class<T> clazz;

    public AbsHttpResponse(Class<T> clazz) {
    	this.clazz = clazz;
    }

    @Override
    protected T parseResponse(String response, boolean isFailure) throws Throwable {
    	// A failed request, a null or empty body, or a null class all return null without parsing.
    	if(!isFailure && !TextUtils.isEmpty(response) && clazz != null) {
    		return gson.fromJson(response, clazz);
    	}
        return null;
    }
}
