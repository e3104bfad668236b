package cn.rongcloud.im.server.api.converter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses Jackson to serialize requests and
 * deserialize responses. Usage example:
 * <pre><code>
 * Retrofit retrofit = new Retrofit.Builder()
 *     .addConverterFactory(DalreMexConverterFactory.create())
 *     .build();
 * </code></pre>
 */
public final class DalreMexConverterFactory extends Converter.Factory {
	/**
	 * Create an instance using a default {@link ObjectMapper} instance for conversion.
	 */
	public static DalreMexConverterFactory create() {
		// Uses a fresh ObjectMapper, configured by create(ObjectMapper) below.
		return create(new ObjectMapper());
	}

	/**
	 * Create an instance using {@code mapper} for conversion.
	 */
	public static DalreMexConverterFactory create(ObjectMapper mapper) {
		// Mutates the given mapper: unknown JSON properties are ignored instead of failing, for
		// every user of that mapper.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return new DalreMexConverterFactory(mapper);
	}

	private final ObjectMapper mapper;

	private DalreMexConverterFactory(ObjectMapper mapper) {
		// A null mapper passed to create(ObjectMapper) already throws at configure, before
		// reaching this check.
		if (mapper == null) {
			throw new NullPointerException("mapper == null");
		}
		this.mapper = mapper;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type,
															Annotation[] annotations, Retrofit retrofit) {
		// Each Retrofit return type gets its own reader bound to that type.
		JavaType javaType = mapper.getTypeFactory().constructType(type);
		ObjectReader reader = mapper.reader(javaType);
		return new JacksonResponseBodyConverter<>(reader);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
														  Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// Request bodies are written using the declared parameter type rather than the runtime
		// type.
		JavaType javaType = mapper.getTypeFactory().constructType(type);
		ObjectWriter writer = mapper.writerWithType(javaType);
		return new JacksonRequestBodyConverter<>(writer);
	}
}
