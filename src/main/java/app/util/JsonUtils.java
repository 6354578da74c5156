/*
 * Parses JSON strings into objects of a given class with one shared Jackson ObjectMapper,
 * configured once in the static block. Unknown properties are ignored, single-quoted JSON is
 * rejected, and dates use the pattern yyyy-MM-dd HH:mm:ss.
 */
package app.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Don't include null values
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Ignore unknown fields
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        // Disallow single quotes
        MAPPER.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES,
                false);
        MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * json字符串转换为类
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Any parse or mapping failure becomes a RuntimeException with a fixed message and without
        // the original exception attached, so the cause is not passed on.
        try {
            return MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            throw new RuntimeException("将json字符转换为对象时失败!");
        }
    }
}
