package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One option of the openleft/openright lists of a play question. The keys are lower-case, and type
 * is the content type of desc ("T" text, "I" image).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Openleft {

    @JsonProperty("id")
    private String id;

    @JsonProperty("desc")
    private String desc;

    @JsonProperty("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }
}
