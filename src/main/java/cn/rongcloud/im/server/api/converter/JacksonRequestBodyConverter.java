/*
 * Retrofit request converter that serializes a value to JSON with a Jackson ObjectWriter supplied
 * by whoever builds it.
 */
package cn.rongcloud.im.server.api.converter;

import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JacksonRequestBodyConverter<T> implements Converter<T, RequestBody> {
	private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

	private final ObjectWriter adapter;

	JacksonRequestBodyConverter(ObjectWriter adapter) {
		this.adapter = adapter;
	}

	/**
	 * writeValueAsBytes emits UTF-8, matching the declared charset; serialization errors propagate
	 * to Retrofit as IOException.
	 */
	@Override public RequestBody convert(T value) throws IOException {
		return RequestBody.create(MEDIA_TYPE, adapter.writeValueAsBytes(value));
	}
}
