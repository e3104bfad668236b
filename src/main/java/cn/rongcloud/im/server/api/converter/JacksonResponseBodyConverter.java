/*
 * Turns a response body into the declared type: an empty body gives null, the literal true or
 * false gives a Boolean, and JSON with a non-empty code and message is thrown as BizException.
 * Anything else, including bodies that fail to parse as ErrorMsg, goes to the Jackson reader, and
 * the body is closed in every case.
 */
package cn.rongcloud.im.server.api.converter;

import android.text.TextUtils;

import cn.rongcloud.im.server.api.BizException;
import cn.rongcloud.im.server.api.response.ErrorMsg;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class JacksonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
	private final ObjectReader adapter;

	JacksonResponseBodyConverter(ObjectReader adapter) {
		this.adapter = adapter;
	}

	@Override public T convert(ResponseBody value) throws IOException {
		String body = value.string();

		if(TextUtils.isEmpty(body)) {
			return null;
		}

		try {
			if(body.equals("true")) {
				return (T) Boolean.TRUE;
			}

			if(body.equals("false")) {
				return (T) Boolean.FALSE;
			}
			ErrorMsg errorMsg = new ObjectMapper().readValue(body, ErrorMsg.class);
			if(!(TextUtils.isEmpty(errorMsg.getCode()) || TextUtils.isEmpty(errorMsg.getMessage()))) {
				throw new BizException(errorMsg.getMessage());
			}

			return adapter.readValue(body);
		} catch (BizException e) {
			throw e;
		} catch (IOException e) {
			return adapter.readValue(body);
		} finally {
			value.close();
		}
	}
}
