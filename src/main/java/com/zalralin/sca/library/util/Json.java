package com.zalralin.sca.library.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.experimental.UtilityClass;

/**
 * JSON utils.
 */
@UtilityClass
public class Json {

    /**
     * Jackson object mapper.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
}
