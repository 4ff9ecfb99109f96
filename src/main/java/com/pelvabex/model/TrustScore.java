/*
 * Maps a trust score reply with a RESULT string and three component scores: proving capability,
 * demonstrating consistency and being fair. Each score is kept as a nullable string, and unknown
 * keys are ignored.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrustScore {
    @JsonProperty("RESULT")
    public String RESULT = null;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * The JSON key is mixed case and must match exactly, because Jackson property names are
     * case-sensitive.
     */
    @JsonProperty("ProvingCapability")
    public String ProvingCapability = null;

    public String getProvingCapability() {
        return ProvingCapability;
    }

    public void setProvingCapability(String ProvingCapability) {
        this.ProvingCapability = ProvingCapability;
    }

    /**
     * Stored as a string, so any arithmetic on the score needs parsing and handling of null.
     */
    @JsonProperty("DemonstratingConsistency")
    public String DemonstratingConsistency = null;

    public String getDemonstratingConsistency() {
        return DemonstratingConsistency;
    }

    public void setDemonstratingConsistency(String DemonstratingConsistency) {
        this.DemonstratingConsistency = DemonstratingConsistency;
    }

    /**
     * Like the other scores, this stays null when the key is absent, and it is never defaulted to
     * zero.
     */
    @JsonProperty("BeingFair")
    public String BeingFair = null;

    public String getBeingFair() {
        return BeingFair;
    }

    public void setBeingFair(String BeingFair) {
        this.BeingFair = BeingFair;
    }
}
